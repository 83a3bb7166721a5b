/*
 * Wires the SMS login layout to a SMSLoginPresenter: the presenter's canSend, codeText and
 * canSubmit fields drive the send button's enabled state and label and the submit button's enabled
 * state. Changes arrive through onFieldChange, which sets one bit in mDirtyFlags per field;
 * setPresenter and invalidateAll set broader bits, and executeBindings takes the bits and
 * refreshes only the views they cover. Text edits and button clicks travel the other way through
 * numbered callback objects into the presenter. bind checks the root's tag before building the
 * object, and the constructor's invalidateAll queues the first full pass.
 */
package cn.zaldarix.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zaldarix.handsomedog.R;
import cn.zaldarix.handsomedog.generated.callback.AfterTextChanged;
import cn.zaldarix.handsomedog.generated.callback.OnClickListener;

public class ActivitySmsLoginBinding extends ViewDataBinding
        implements AfterTextChanged.Listener, OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the toolbar is found through its resource id, landing in slot 5 of the bindings array;
     * the other slots are filled by mapBindings from the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
    }

    public final EditText codeEdit;
    private final TextViewBindingAdapter.AfterTextChanged codeWatcher;
    public final Button sendCodeButton;
    private final View.OnClickListener sendCodeListener;
    private final TextViewBindingAdapter.AfterTextChanged phoneWatcher;
    public final EditText phoneEdit;
    private final LinearLayout rootLayout;
    private final Button submitButton;
    private final View.OnClickListener submitListener;
    public final Toolbar toolbar;

    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work even before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * Source of every bound value and target of every callback; while it is null, fields bind as
     * null or false and callbacks do nothing.
     */
    private cn.zaldarix.app.activity.login.smslogin.SMSLoginPresenter presenter;

    public ActivitySmsLoginBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the number of observed fields, matching local field ids 0 to 2 in the switch of
        // onFieldChange(int, Object, int).
        super(bindingComponent, root, 3);
        // Six slots: 0 root layout, 1 phone field, 2 code field, 3 send button, 4 submit button, 5
        // toolbar.
        Object[] bindings = mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds);
        sendCodeButton = (Button) bindings[3];
        sendCodeButton.setTag(null);
        phoneEdit = (EditText) bindings[1];
        phoneEdit.setTag(null);
        codeEdit = (EditText) bindings[2];
        codeEdit.setTag(null);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        submitButton = (Button) bindings[4];
        submitButton.setTag(null);
        toolbar = (Toolbar) bindings[5];
        setRootTag(root);
        // The int given to each callback is its source id, which the two _internalCallback methods
        // switch on: 1 phone text, 2 code text, 3 send click, 4 submit click.
        codeWatcher = new AfterTextChanged(this, 2);
        phoneWatcher = new AfterTextChanged(this, 1);
        submitListener = new OnClickListener(this, 4);
        sendCodeListener = new OnClickListener(this, 3);
        // Runs after the callbacks exist, because the first executeBindings attaches them to the
        // views.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing loses nothing, because 0x10 is inside every mask tested
            // in executeBindings().
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the presenter; any other id returns false so the caller knows the value
        // was not taken.
        if (1 == variableId) {
            setPresenter((cn.zaldarix.app.activity.login.smslogin.SMSLoginPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(cn.zaldarix.app.activity.login.smslogin.SMSLoginPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // 0x8 is inside every mask in executeBindings, so a new presenter makes all three
            // fields be re-read and re-registered.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the first argument of updateRegistration in executeBindings: 0 canSend,
        // 1 codeText, 2 canSubmit.
        switch (localFieldId) {
            case 0:
                return onChangeCanSend((ObservableField) object, fieldId);
            case 1:
                return onChangeCodeText((ObservableField) object, fieldId);
            case 2:
                return onChangeCanSubmit((ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCanSend(
            ObservableField<Boolean> CanSend, int fieldId) {
        // Only fieldId 0 sets the bit and returns true, which asks for a rebind; any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCodeText(ObservableField<String> codeText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCanSubmit(
            ObservableField<Boolean> CanSubmit, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means changes that arrive during this pass
        // set fresh bits for the next one. Bits: 0x1 canSend, 0x2 codeText, 0x4 canSubmit, 0x8
        // presenter, 0x10 full invalidation.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean sendEnabled = false;
        ObservableField<Boolean> CanSend = null;
        ObservableField<String> codeText = null;
        java.lang.String codeTextValue = null;
        ObservableField<Boolean> CanSubmit = null;
        boolean submitEnabled = false;
        cn.zaldarix.app.activity.login.smslogin.SMSLoginPresenter presenter = this.presenter;

        // Each mask is one field bit plus 0x8 and 0x10, e.g. 0x19 = 0x10|0x8|0x1. If only
        // canSubmit fired, flags are 0x4: 0x4&0x19 and 0x4&0x1a are 0 and 0x4&0x1c is 4, so only
        // the submit button's enabled state is refreshed.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                if (presenter != null) {
                    // read presenter.canSend
                    CanSend = presenter.canSend;
                }
                // With no presenter this registers null, dropping the earlier observation so a
                // replaced presenter's field no longer triggers rebinds.
                updateRegistration(0, CanSend);


                // A missing field or a null value unboxes to false, leaving the send button
                // disabled.
                sendEnabled = DynamicUtil.safeUnbox(CanSend != null ? CanSend.get() : null);
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                if (presenter != null) {
                    // read presenter.codeText
                    codeText = presenter.codeText;
                }
                updateRegistration(1, codeText);


                if (codeText != null) {
                    // read presenter.codeText.get()
                    codeTextValue = codeText.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (presenter != null) {
                    // read presenter.canSubmit
                    CanSubmit = presenter.canSubmit;
                }
                updateRegistration(2, CanSubmit);


                submitEnabled = DynamicUtil.safeUnbox(CanSubmit != null ? CanSubmit.get() : null);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.sendCodeButton.setEnabled(sendEnabled);
        }
        // Listeners and watchers are attached only on full invalidation, since the callback
        // objects never change after construction.
        if ((dirtyFlags & 0x10L) != 0) {

            this.sendCodeButton.setOnClickListener(sendCodeListener);
            TextViewBindingAdapter.setTextWatcher(this.phoneEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, phoneWatcher, (InverseBindingListener) null);
            TextViewBindingAdapter.setTextWatcher(this.codeEdit, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, codeWatcher, (InverseBindingListener) null);
            this.submitButton.setOnClickListener(submitListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // codeText becomes the send button's label, not the content of the code field.
            TextViewBindingAdapter.setText(this.sendCodeButton, codeTextValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.submitButton.setEnabled(submitEnabled);
        }
    }

    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId, Editable callbackArg_0) {
        // localize variables for thread safety
        switch (sourceId) {
            // Text callbacks pass the edited Editable on; while no presenter is set, the edit is
            // dropped.
            case 1: {
                // presenter.onPhoneChanged(editable)
                cn.zaldarix.app.activity.login.smslogin.SMSLoginPresenter presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNotNull = (presenter) != (null);
                if (presenterJavaLangObjectNotNull) {

                    presenter.onPhoneChanged(callbackArg_0);
                }
                break;
            }
            case 2: {
                // presenter.onCodeChanged(editable)
                cn.zaldarix.app.activity.login.smslogin.SMSLoginPresenter presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNotNull = (presenter) != (null);
                if (presenterJavaLangObjectNotNull) {

                    presenter.onCodeChanged(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        switch (sourceId) {
            // Send (3) and submit (4) clicks call the presenter without the clicked view; while no
            // presenter is set, nothing happens.
            case 3: {
                // presenter.onSendCode()
                cn.zaldarix.app.activity.login.smslogin.SMSLoginPresenter presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNotNull = (presenter) != (null);
                if (presenterJavaLangObjectNotNull) {

                    presenter.onSendCode();
                }
                break;
            }
            case 4: {
                // presenter.onSubmit()
                cn.zaldarix.app.activity.login.smslogin.SMSLoginPresenter presenter = this.presenter;
                // presenter != null
                boolean presenterJavaLangObjectNotNull = (presenter) != (null);
                if (presenterJavaLangObjectNotNull) {

                    presenter.onSubmit();
                }
                break;
            }
        }
    }

    public static ActivitySmsLoginBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view fails at once with a
        // RuntimeException instead of producing a binding with wrong views.
        if (!"layout/activity_sms_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySmsLoginBinding(bindingComponent, view);
    }
}
