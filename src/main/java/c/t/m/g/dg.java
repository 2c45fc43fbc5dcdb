package c.t.m.g;

/**
 * One cell: radio type, MCC, MNC, LAC and CID.
 */
public final class dg {

    public int a;
    public int b;
    public int c_3;
    public int d;
    public int e;
}
