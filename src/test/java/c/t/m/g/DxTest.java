/*
 * Checks dx's static helpers against Robolectric's telephony shadow and Mockito mocks. The tests
 * cover airplane mode, the current and neighbouring cells, MCC/MNC parsing, cell identity and
 * validity, and signal changes. Before each test, setUp grants location and phone-state
 * permissions, readies the SIM and turns airplane mode off. The private helpers build GSM and CDMA
 * cell locations and mocked signal strengths for the tests to feed to dx.
 */
package c.t.m.g;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DxTest {

    private Context context;
    private TelephonyManager tm;
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phone = shadowOf(tm);
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSubscriberId("460011234567890");
        // Airplane mode is a global setting, so each test starts with it off, whatever an earlier
        // test left.
        airplane(0);
    }

    private void airplane(int on) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
    }

    private static GsmCellLocation gsm(int lac, int cid) {
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        return cell;
    }

    /**
     * setCellLocationData takes the base station ID, latitude, longitude, system ID and network
     * ID. Only the base station ID matters to these tests.
     */
    private static CdmaCellLocation cdma(int baseStationId) {
        CdmaCellLocation cell = new CdmaCellLocation();
        cell.setCellLocationData(baseStationId, 0, 0, 1, 2);
        return cell;
    }

    /**
     * The asu value is returned by getGsmSignalStrength and the dBm value by getCdmaDbm. Every
     * other getter keeps Mockito's default of zero.
     */
    private static SignalStrength signal(int asu, int dbm) {
        SignalStrength ss = mock(SignalStrength.class);
        when(ss.getGsmSignalStrength()).thenReturn(asu);
        when(ss.getCdmaDbm()).thenReturn(dbm);
        return ss;
    }

    /**
     * dx.a fills the two slots in place: index 0 gets the MCC and index 1 gets the MNC.
     */
    private int[] mccMnc(String operator) {
        phone.setNetworkOperator(operator);
        int[] mccMnc = new int[2];
        dx.a(tm, mccMnc);
        return mccMnc;
    }

    @Test
    public void readsAirplaneMode() {
        airplane(1);
        assertTrue(dx.a(context));
        airplane(0);
        assertFalse(dx.a(context));
    }

    @Test
    public void readsTheCurrentCellAndMarksAnUnusableOne() {
        GsmCellLocation valid = gsm(4096, 12345);
        phone.setCellLocation(valid);
        // The current cell is expected back as the very object the phone holds, and dx's static
        // flag a_3 is expected to be cleared.
        assertSame(valid, dx.a(new ci(context)));
        assertFalse(dx.a_3);

        // A cell with LAC 0 and CID 0 is expected to set a_3, so the flag is rewritten on each
        // read.
        phone.setCellLocation(gsm(0, 0));
        dx.a(new ci(context));
        assertTrue(dx.a_3);
    }

    @Test
    public void readsTheNeighbouringCells() {
        // Robolectric's phone keeps no neighbouring cells, so a mock phone reports them.
        final TelephonyManager neighbours = mock(TelephonyManager.class);
        // Every service name resolves to the mock, so ci.b() hands dx the mock phone.
        ci pc = new ci(new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return neighbours;
            }
        });
        List<NeighboringCellInfo> cells = Collections.singletonList(new NeighboringCellInfo(-80, 12345));
        when(neighbours.getNeighboringCellInfo()).thenReturn(cells);
        assertEquals(cells, dx.b(pc));

        // A SecurityException from the phone is expected to give an empty list rather than
        // propagate.
        when(neighbours.getNeighboringCellInfo()).thenThrow(new SecurityException());
        assertTrue(dx.b(pc).isEmpty());
    }

    @Test
    public void readsMccAndMncOrFallsBack() {
        // "46001" splits into MCC 460 and MNC 1, and an empty operator string is expected to fall
        // back to 460 and 0.
        assertArrayEquals(new int[] {460, 1}, mccMnc("46001"));
        assertArrayEquals(new int[] {310, 26}, mccMnc("310260"));
        assertArrayEquals(new int[] {460, 0}, mccMnc(""));
    }

    @Test
    public void judgesCellIdsAndSameCells() {
        // The cell ID is the GSM CID, or the base station ID for CDMA.
        assertEquals(12345, dx.a(gsm(1, 12345)));
        assertEquals(77, dx.a(cdma(77)));

        // Cells count as the same when the CID matches, even with different LACs. Mixed GSM and
        // CDMA types, or a null, never count as the same.
        assertTrue(dx.a(gsm(1, 12345), gsm(2, 12345)));
        assertFalse(dx.a(gsm(1, 12345), gsm(1, 54321)));
        assertFalse(dx.a(gsm(1, 77), cdma(77)));
        assertFalse(dx.a(gsm(1, 77), null));
    }

    @Test
    public void judgesValidCellsByTheirBounds() {
        int gsmType = TelephonyManager.PHONE_TYPE_GSM;
        int cdmaType = TelephonyManager.PHONE_TYPE_CDMA;
        // Arguments are type, MCC, MNC, LAC and CID. A CDMA cell with LAC 0 passes, while a GSM
        // cell with LAC 0 fails.
        assertTrue(dx.a(cdmaType, 460, 3, 0, 1));
        assertFalse(dx.a(gsmType, 460, 0, 0, 1));
        assertTrue(dx.a(gsmType, 460, 0, 4096, 12345));

        // Field a is the type, b the MCC, d the LAC and e the CID. MNC c_3 stays 0. A null dg is
        // expected to be invalid.
        dg cell = new dg();
        cell.a = gsmType;
        cell.b = 460;
        cell.d = 4096;
        cell.e = 12345;
        assertTrue(dx.a(cell));
        assertFalse(dx.a((dg) null));
    }

    @Test
    public void judgesSignalChanges() {
        int gsmType = TelephonyManager.PHONE_TYPE_GSM;
        int cdmaType = TelephonyManager.PHONE_TYPE_CDMA;
        // With no earlier signal, any reading counts as a change.
        assertTrue(dx.a(gsmType, null, signal(12, -80)));
        // For GSM, asu 12 to 16 counts as a change but 12 to 15 does not. For CDMA the asu is
        // ignored, and dBm -80 to -86 does not count.
        assertTrue(dx.a(gsmType, signal(12, -80), signal(16, -80)));
        assertFalse(dx.a(gsmType, signal(12, -80), signal(15, -80)));
        assertFalse(dx.a(cdmaType, signal(12, -80), signal(20, -86)));
    }
}
