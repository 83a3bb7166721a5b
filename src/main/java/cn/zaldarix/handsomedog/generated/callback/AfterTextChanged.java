/*
 * A data-binding adapter that forwards afterTextChanged to a Listener, together with the integer
 * id fixed at construction. The id lets one listener tell which bound source the text change came
 * from.
 */
package cn.zaldarix.handsomedog.generated.callback;

/**
 * 数据绑定编译器生成的回调：把 afterTextChanged 交给绑定类，带上来源 id
 */
public final class AfterTextChanged implements android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged {

    final Listener mListener;
    final int mSourceId;

    public AfterTextChanged(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void afterTextChanged(android.text.Editable callbackArg_0) {
        // Passes the edited text through unchanged.
        mListener._internalCallbackAfterTextChanged(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackAfterTextChanged(int sourceId, android.text.Editable callbackArg_0);
    }
}
