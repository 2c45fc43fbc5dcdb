package c.t.m.g;

public final class b {

    public static final class a {

        /**
         * @return true when any of the arguments is null
         */
        public static boolean a(Object... objects) {
            for (Object o : objects) {
                if (o == null) {
                    return true;
                }
            }
            return false;
        }
    }
}
