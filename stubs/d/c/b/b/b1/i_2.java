// Stand-in for ExoPlayer 2's AudioAttributes (not served here).
package d.c.b.b.b1;

public final class i_2 {
    public final int usage;
    public final int contentType;

    i_2(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }

    public static final class b_2 {
        /**
         * Starts at 0 in this stub, unlike ExoPlayer, whose builder starts usage at C.USAGE_MEDIA.
         */
        private int usage;
        private int contentType;

        public b_2 c(int usage) {
            this.usage = usage;
            return this;
        }

        public b_2 b(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public i_2 a() {
            return new i_2(usage, contentType);
        }
    }
}
