/*
 * Connects each view field of ShareActivity to the view with the matching id, and later lets those
 * views go. bind looks up all nine views through the ButterKnife finder in a fixed order and casts
 * each one to its field's type. unbind sets the same nine fields back to null, so the activity
 * keeps no view references after teardown. bind must run before any of these fields is read.
 */
package cn.zaldarix.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // the source, so every one of these views must exist in the layout; the single view
        // variable is reused for each lookup.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.pll_share2circle, "field 'pll_share2circle'");
        target.pll_share2circle = finder.castView(view, R.id.pll_share2circle, "field 'pll_share2circle'");
        view = finder.findRequiredView(source, R.id.pll_share2wechat, "field 'pll_share2wechat'");
        target.pll_share2wechat = finder.castView(view, R.id.pll_share2wechat, "field 'pll_share2wechat'");
        view = finder.findRequiredView(source, R.id.tv_share_code, "field 'tv_share_code'");
        target.tv_share_code = finder.castView(view, R.id.tv_share_code, "field 'tv_share_code'");
        view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
        target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
        view = finder.findRequiredView(source, R.id.tv_share_money, "field 'tv_share_money'");
        target.tv_share_money = finder.castView(view, R.id.tv_share_money, "field 'tv_share_money'");
        view = finder.findRequiredView(source, R.id.tv_share_type, "field 'tv_share_type'");
        target.tv_share_type = finder.castView(view, R.id.tv_share_type, "field 'tv_share_type'");
        view = finder.findRequiredView(source, R.id.tv_money_unit, "field 'tv_money_unit'");
        target.tv_money_unit = finder.castView(view, R.id.tv_money_unit, "field 'tv_money_unit'");
        view = finder.findRequiredView(source, R.id.tv_rebate, "field 'tv_rebate'");
        target.tv_rebate = finder.castView(view, R.id.tv_rebate, "field 'tv_rebate'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind filled, so a field added to bind needs a matching
        // line here.
        target.toolbar = null;
        target.pll_share2circle = null;
        target.pll_share2wechat = null;
        target.tv_share_code = null;
        target.tv_money = null;
        target.tv_share_money = null;
        target.tv_share_type = null;
        target.tv_money_unit = null;
        target.tv_rebate = null;
    }
}
