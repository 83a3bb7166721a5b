/*
 * Connects MimeFragment's fields and click handlers to the views in a given layout source. bind
 * looks up each required view by id, casts it to the field's type and stores it on the target. For
 * clickable ids it also attaches a debouncing listener that calls the matching fragment method.
 * Five ids (login button, order management, account, customer service, coupon) only get a click
 * handler and no field. unbind clears the fields that bind set, but not the listeners.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

/**
 * T is limited to MimeFragment or a subclass, so the fragment's package-visible fields and handler
 * methods can be reached directly.
 */
public class MimeFragment$$ViewBinder<T extends MimeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each id that needs both a field and a listener, so the listener is attached
        // to the very view that was just stored.
        View view;
        // findRequiredView fails with an error when the id is missing from the source, and the
        // quoted text names the field in that message; castView then converts the view to the
        // field's declared type.
        target.iv_head = finder.castView(finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'"), R.id.iv_head, "field 'iv_head'");
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.rl_head2, "field 'rl_head2' and method 'onToProfile'");
        target.rl_head2 = finder.castView(view, R.id.rl_head2, "field 'rl_head2'");
        // A debouncing listener ignores further clicks until the current one has been handled, so
        // a fast double tap does not open the profile screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToProfile();
            }
        });
        target.rl_head = finder.castView(finder.findRequiredView(source, R.id.rl_head, "field 'rl_head'"), R.id.rl_head, "field 'rl_head'");
        view = finder.findRequiredView(source, R.id.zhi_ma_rl, "field 'zhi_ma_rl' and method 'onToZhiMa'");
        target.zhi_ma_rl = finder.castView(view, R.id.zhi_ma_rl, "field 'zhi_ma_rl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToZhiMa();
            }
        });
        target.tv_phone = finder.castView(finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'"), R.id.tv_phone, "field 'tv_phone'");
        target.tv_auth = finder.castView(finder.findRequiredView(source, R.id.tv_auth, "field 'tv_auth'"), R.id.tv_auth, "field 'tv_auth'");
        view = finder.findRequiredView(source, R.id.tv_menu, "field 'tv_menu' and method 'onTvMenu'");
        target.tv_menu = finder.castView(view, R.id.tv_menu, "field 'tv_menu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvMenu();
            }
        });
        // view_margintop is declared as a plain View, so it is stored without a cast.
        target.view_margintop = finder.findRequiredView(source, R.id.view_margintop, "field 'view_margintop'");
        view = finder.findRequiredView(source, R.id.itemview_illegal_log, "field 'itemview_illegal_log' and method 'onToIllegal'");
        target.itemview_illegal_log = finder.castView(view, R.id.itemview_illegal_log, "field 'itemview_illegal_log'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToIllegal();
            }
        });
        view = finder.findRequiredView(source, R.id.itemview_feedback, "field 'itemview_feedback' and method 'onToFeedBack'");
        target.itemview_feedback = finder.castView(view, R.id.itemview_feedback, "field 'itemview_feedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToFeedBack();
            }
        });
        view = finder.findRequiredView(source, R.id.itemview_help_center, "field 'itemview_help_center' and method 'onToHelpCenter'");
        target.itemview_help_center = finder.castView(view, R.id.itemview_help_center, "field 'itemview_help_center'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToHelpCenter();
            }
        });
        view = finder.findRequiredView(source, R.id.e_xiangxing, "field 'e_xiangxing' and method 'onToHistory'");
        target.e_xiangxing = finder.castView(view, R.id.e_xiangxing, "field 'e_xiangxing'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToHistory();
            }
        });
        // Click-only binding: the view is not kept on the fragment, so unbind has nothing to clear
        // for it, and the error text names only the method.
        view = finder.findRequiredView(source, R.id.btn_login, "method 'onToLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToLogin();
            }
        });
        view = finder.findRequiredView(source, R.id.itemview_order_manage, "method 'onToOrderManage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToOrderManage();
            }
        });
        view = finder.findRequiredView(source, R.id.itemview_my_account, "method 'onToMyAccount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToMyAccount();
            }
        });
        view = finder.findRequiredView(source, R.id.itemview_contact_waitress, "method 'onToWaitress'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToWaitress();
            }
        });
        view = finder.findRequiredView(source, R.id.itemview_coupon, "method 'onToCoupon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToCoupon();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the thirteen fields are set to null; the click listeners stay attached to their
        // views and still reference target.
        target.iv_head = null;
        target.toolbar = null;
        target.rl_head2 = null;
        target.rl_head = null;
        target.zhi_ma_rl = null;
        target.tv_phone = null;
        target.tv_auth = null;
        target.tv_menu = null;
        target.view_margintop = null;
        target.itemview_illegal_log = null;
        target.itemview_feedback = null;
        target.itemview_help_center = null;
        target.e_xiangxing = null;
    }
}
