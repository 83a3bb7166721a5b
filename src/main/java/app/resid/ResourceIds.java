/*
 * Groups integer Android resource ids by kind (styles, view ids, layouts, strings and an
 * attribute) as constants that code can pass wherever a resource id is expected.
 */
package app.resid;

public final class ResourceIds {

    public static final class Style {
        public static final int loading_dialog = 2131624336;
        public static final int update_dialog1 = 2131624342;
        public static final int AppTheme = 2131623942;
    }

    public static final class ViewId {
        public static final int loading = 2131231407;
        public static final int dialog_view = 2131231064;
        public static final int tv_loading = 2131231961;
    }

    public static final class LayoutRes {
        public static final int layout_loading = 2131362012;
    }

    /**
     * The name loading appears both here and in ViewId, so the enclosing class decides which kind
     * of id is meant.
     */
    public static final class StringRes {
        public static final int loading = 2131558710;
        public static final int hello_world = 2131558649;
        public static final int app_name = 2131558472;
        public static final int symbol_not_supported = 2131558903;
        public static final int action_settings = 2131558460;
    }

    public static final class AttrRes {
        public static final int tip = 2130771993;
    }
}
