package ru.velronex.cloudteam_networklibrary;

public final class R
{
	public static final class string {
		public final static int progress_loading = 2131034147;
		public final static int error_internet_connection = 2131034144;
		public final static int error_not_auth = 2131034145;
		public final static int app_name = 2131034148;
		public static final int error_email_already_taken = 2131034146;
	}

    public static final class layout
    {
        public static final int activity_main = 2130903040;
    }

    public static final class dimen
    {
        public static final int activity_horizontal_margin = 2131361792;
        public static final int activity_vertical_margin = 2131361793;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296260;
        public static final int AppTheme = 2131296261;
    }
    
    public static final class drawable
    {
        public static final int ic_launcher = 2130837528;
    }
}
