package com.fenvoria;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int ky_game_load01 = 0x7f070079;
        public static final int ky_game_load02 = 0x7f07007a;
        public static final int ky_game_load03 = 0x7f07007b;
        public static final int ky_game_load04 = 0x7f07007c;
        public static final int ky_game_load05 = 0x7f07007d;
        public static final int ky_game_load06 = 0x7f07007e;
        public static final int ky_game_load07 = 0x7f07007f;
        public static final int ky_game_load08 = 0x7f070080;
        public static final int ky_game_loadbg = 0x7f070081;
        public static final int ky_game_loading = 0x7f070082;
    }

    public static final class id {
        private id() {}

        public static final int ky_img_loading = 0x7f080111;
    }

    public static final class layout {
        private layout() {}

        public static final int ky_game_view_loading = 0x7f0b003d;
    }

    public static final class style {
        private style() {}

        public static final int ky_game_style_loading = 0x7f0e02d5;
    }
}
