package org.ixrotor.dike.app.ixralor;

public final class R {
    public static final class layout {
        public final static int layout = 0x7f0c004d;
    }
    public static final class id{
        public final static int id_test_btn = 0x7f09014b;
    }
}
