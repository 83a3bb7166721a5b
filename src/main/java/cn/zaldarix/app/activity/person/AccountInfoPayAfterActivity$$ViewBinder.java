/*
 * Binds the ButterKnife-annotated view fields of AccountInfoPayAfterActivity. bind looks up each
 * view by its id in the source and assigns it to the matching field of the target, and unbind
 * clears the same fields again. The activity reaches these two methods through ButterKnife.bind in
 * onCreate and ButterKnife.unbind in onDestroy.
 */
package cn.zaldarix.app.activity.person;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class AccountInfoPayAfterActivity$$ViewBinder<T extends AccountInfoPayAfterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws an exception naming the field when the id is absent from the
        // layout, and castView converts the found view to the field's type, so each field here is
        // non-null once bind returns.
        target.toolbar = finder.castView(finder.findRequiredView(
                source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.tv_zhu = finder.castView(finder.findRequiredView(
                source, R.id.tv_zhu, "field 'tv_zhu'"), R.id.tv_zhu, "field 'tv_zhu'");
        target.tv_fu = finder.castView(finder.findRequiredView(
                source, R.id.tv_fu, "field 'tv_fu'"), R.id.tv_fu, "field 'tv_fu'");
        target.tv_grant = finder.castView(finder.findRequiredView(
                source, R.id.tv_grant, "field 'tv_grant'"), R.id.tv_grant, "field 'tv_grant'");
        target.ll_zhu = finder.castView(finder.findRequiredView(
                source, R.id.ll_zhu, "field 'll_zhu'"), R.id.ll_zhu, "field 'll_zhu'");
        target.ll_fu = finder.castView(finder.findRequiredView(
                source, R.id.ll_fu, "field 'll_fu'"), R.id.ll_fu, "field 'll_fu'");
        target.rl_grant = finder.castView(finder.findRequiredView(
                source, R.id.rl_grant, "field 'rl_grant'"), R.id.rl_grant, "field 'rl_grant'");
        target.rl_refund = finder.castView(finder.findRequiredView(
                source, R.id.rl_refund, "field 'rl_refund'"), R.id.rl_refund, "field 'rl_refund'");
        target.iv_notice = finder.castView(finder.findRequiredView(
                source, R.id.iv_notice, "field 'iv_notice'"), R.id.iv_notice, "field 'iv_notice'");
        target.rl_invoice = finder.castView(finder.findRequiredView(
                source, R.id.rl_invoice, "field 'rl_invoice'"), R.id.rl_invoice, "field 'rl_invoice'");
    }

    @Override
    public void unbind(T target) {
        // Dropping every view reference lets the view hierarchy be released after the activity is
        // destroyed; the fields must not be used after this.
        target.toolbar = null;
        target.tv_zhu = null;
        target.tv_fu = null;
        target.tv_grant = null;
        target.ll_zhu = null;
        target.ll_fu = null;
        target.rl_grant = null;
        target.rl_refund = null;
        target.iv_notice = null;
        target.rl_invoice = null;
    }
}
