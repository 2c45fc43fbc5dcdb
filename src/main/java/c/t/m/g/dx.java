/*
 * Reads telephony state for cell-based positioning: airplane mode, the current and neighboring
 * cells, cell ids and their comparison, range checks on raw cell identifiers, signal-change
 * detection and MCC/MNC parsing. a(ci) is the only method with state: it returns the current cell
 * and writes the shared flag a_3. Failures turn into defaults such as false, -1, an empty cell or
 * an empty list, instead of exceptions.
 */
package c.t.m.g;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

public final class dx {

    /**
     * Written only by a(ci): set on each lookup that sees a ready SIM with a subscriber id, forced
     * true when the lookup throws, and left unchanged otherwise.
     */
    public static boolean a_3;

    @SuppressLint("NewApi")
    public static boolean a(Context context) {
        boolean isOn = false;
        try {
            // The airplane-mode key lives in Settings.Global from API 17 and in Settings.System
            // before that; a missing setting throws into the catch and leaves false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isOn = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) == 1;
            } else {
                isOn = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) == 1;
            }
        } catch (Throwable e) {
        }
        return isOn;
    }

    /**
     * A null manager or a throwing telephony call yields CellLocation.getEmpty(); the throw also
     * sets a_3 to true.
     */
    public static CellLocation a(ci pc) {
        TelephonyManager tm = pc.b();
        if (tm != null) {
            try {
                CellLocation cell = tm.getCellLocation();
                boolean ready = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
                boolean valid = true;
                try {
                    // If the subscriber id can't be read, valid stays true and the SIM state alone
                    // decides.
                    valid = !TextUtils.isEmpty(tm.getSubscriberId());
                } catch (Exception e) {
                }
                if (ready && valid) {
                    // an unusable cell outside airplane mode marks the lookup as failed
                    a_3 = (cell == null || isZeroGsm(cell) || a(cell) < 0) && !a(pc.a_3);
                }
                return cell;
            } catch (final Exception e) {
                a_3 = true;
            }
        }
        return CellLocation.getEmpty();
    }

    /**
     * A missing manager or any exception gives an empty list.
     */
    public static List<NeighboringCellInfo> b(ci pc) {
        final TelephonyManager tm = pc.b();
        if (tm != null) try {
            return tm.getNeighboringCellInfo();
        } catch (final Exception e) {
        }
        return Collections.emptyList();
    }

    /**
     * CDMA gives the base station id and anything else is read as a GSM cid; a failed cast, or a
     * null cell, ends in the catch and returns -1.
     */
    public static int a(final CellLocation cellLocation) {

        if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation ncdma = (CdmaCellLocation) cellLocation;
            return ncdma.getBaseStationId();
        } else {
            try {
                GsmCellLocation ngsm = (GsmCellLocation) cellLocation;
                return ngsm.getCid();
            } catch (Exception e) {
            }
        }

        return -1;
    }

    /**
     * Only a GSM cell with cid and lac both 0 counts; other types fail the cast and give false.
     */
    private static boolean isZeroGsm(final CellLocation cell) {
        try {
            final GsmCellLocation gsmCell = (GsmCellLocation) cell;
            if (gsmCell.getCid() == 0 && gsmCell.getLac() == 0) {
                return true;
            }
        } catch (final ClassCastException wrongCell) {
        }
        return false;
    }

    /**
     * After the b.a.a check, cells match only if they share a class and the GSM cid or the CDMA
     * base station id; the GSM lac is not compared.
     */
    @SuppressLint("NewApi")
    public static boolean a(final CellLocation cellRight, final CellLocation cellLeft) {
        if (b.a.a(cellRight, cellLeft)) {
            return false;
        }
        if (cellRight.getClass() != cellLeft.getClass()) {
            return false;
        }
        if (cellRight instanceof GsmCellLocation) {
            GsmCellLocation ngsm = (GsmCellLocation) cellRight;
            GsmCellLocation ngsm2 = (GsmCellLocation) cellLeft;
            return ngsm.getCid() == ngsm2.getCid();
        } else if (cellRight instanceof CdmaCellLocation) {
            CdmaCellLocation ncdma = (CdmaCellLocation) cellRight;
            CdmaCellLocation ncdma2 = (CdmaCellLocation) cellLeft;
            return ncdma.getBaseStationId() == ncdma2.getBaseStationId();
        }
        return false;
    }

    private static boolean isGsm(final int radioType) {
        return radioType == TelephonyManager.PHONE_TYPE_GSM;
    }

    private static boolean isCdma(final int radioType) {
        return radioType == TelephonyManager.PHONE_TYPE_CDMA;
    }

    /**
     * Forwards fields a, b, c_3, d and e as radioType, mcc, mnc, lac and cid.
     */
    @SuppressLint("NewApi")
    public static boolean a(final dg cell) {
        if (b.a.a(cell)) {
            return false;
        }

        return a(cell.a, cell.b, cell.c_3, cell.d, cell.e);
    }

    public static boolean a(final int radioType, final int mcc, final int mnc, final int lac, final int cid) {
        if (isCdma(radioType)) {

            // CDMA needs lac in 0..65535 and cid in 1..65535, so lac 0 with cid 1 passes.
            final int MAX_VALID_ID = 65535;
            return mcc >= 0 && mnc >= 0 && lac >= 0 && lac <= MAX_VALID_ID
                    && cid > 0 && cid <= MAX_VALID_ID
                    && !(mnc == 0 && lac == 0 && cid == 0);

        } else {
            // Any non-CDMA type needs lac in 1..65534 and a positive cid outside the excluded
            // values, so cid 65535 fails.
            return mcc >= 0 && mnc >= 0 && lac > 0 && lac < 0xffff
                    && cid != 0xfffffff && cid != 0x7fffffff && cid != 0x3040101 && cid != 0xffff && cid > 0;

        }

    }

    /**
     * First reading minus second; other radio types or a thrown error give 0.
     */
    private static int signalDelta(final int radioType, final SignalStrength ss, final SignalStrength ss2) {
        int delta = 0;
        try {
            if (isGsm(radioType)) {
                delta = ss.getGsmSignalStrength() - ss2.getGsmSignalStrength();
            } else if (isCdma(radioType)) {
                delta = ss.getCdmaDbm() - ss2.getCdmaDbm();
            }
        } catch (final Throwable e) {
        }
        return delta;
    }

    /**
     * Null on either side counts as a change. CDMA going from -80 to -86 dBm is a delta of 6, not
     * above 6, so false; GSM going from 12 to 16 is a delta of 4, above 3, so true. Other radio
     * types never count.
     */
    public static boolean a(final int radioType, final SignalStrength lastSs, final SignalStrength ss) {
        if (lastSs == null || ss == null) {
            return true;
        }
        final int threshold;
        int delta = Math.abs(signalDelta(radioType, lastSs, ss));
        if (isGsm(radioType)) {
            threshold = 3;
        } else if (isCdma(radioType)) {
            threshold = 6;
        } else {
            return false;
        }
        return delta > threshold;
    }

    /**
     * "31026" parses to MCC 310 and MNC 26, and a six-digit code keeps only two MNC digits. Short
     * or non-numeric strings fall back below. mccMnc needs at least two slots.
     */
    public static void a(@NonNull final TelephonyManager tm, @NonNull final int[] mccMnc) {
        final String op = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(op) && op.length() >= 5) {
            try {
                mccMnc[0] = Integer.parseInt(op.substring(0, 3));
                mccMnc[1] = Integer.parseInt(op.substring(3, 5));
                return;
            } catch (final Throwable e) {
            }
        }
        // fall back to MCC 460, MNC 0
        mccMnc[0] = 460;
        mccMnc[1] = 0;
    }
}
