/*
 * Implements a search bar view: an EditText in a top bar plus a transparent overlay, inflated into
 * this FrameLayout. open(false) shows the layout, clears and focuses the text, sets the open flag
 * and reports onOpened. closeView() clears text and focus, hides the layout and reports onClosed.
 * An editor action sends non-blank text to an OnQueryTextListener, and the view closes and clears
 * itself unless the listener returns true. The open flag and the query last set through setQuery
 * survive instance-state saving and restoring.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.res.ViewStyleables;
import cn.zaldarix.handsomedog.R;

import java.lang.reflect.Field;

public class SearchView extends FrameLayout {

    private RelativeLayout topBar;//搜索顶部栏
    private View searchLayout;//搜索布局
    private EditText searchEditText;//搜索EditText
    private View transparentView;//搜索透明部分
    /**
     * Guards open() and closeView(), so a repeated call to either one does nothing.
     */
    private boolean open = false;//搜索打开标记

    private SavedState savedState;
    /**
     * True only while clearFocus() runs, so requestFocus() arriving in that window returns false
     * instead of refocusing the EditText.
     */
    private boolean clearingFocus;
    /**
     * Set only by setQuery with a non-null value; typing does not update it. This is the text that
     * onSaveInstanceState stores.
     */
    private CharSequence query;//搜索文本

    /**
     * Shared by the EditText and the overlay, but only a tap on the overlay closes the view.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == transparentView) {
                closeView();
            }
        }
    };

    private OnQueryTextListener queryListener;//提交监听
    private OnSearchViewListener searchViewListener;//搜索监听
    private Context context;

    /**
     * 具有查询EditText和透明背景视图的可扩展SearchView。
     * 打开后显示透明视图，以覆盖其下的视图。
     * <p/>
     * 要获取有关SearchView事件的通知，请使用{@link #setOnQueryTextListener}和{@link #setOnSearchViewListener}。
     */
    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before applyAttributes because the attribute setters write to topBar and
     * searchEditText. defStyleAttr is used only for the attribute lookup.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;

        initViews();
        applyAttributes(attrs, defStyleAttr);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // Entries are read by position in the ViewStyleables.SearchView array, and only the ones
        // present override the layout. recycle() returns the array to the pool, so it must not be
        // read afterwards.
        final TypedArray attr = context.obtainStyledAttributes(attrs, ViewStyleables.SearchView, defStyleAttr, 0);

        if (attr != null) {
            if (attr.hasValue(8)) {
                setBackground(attr.getDrawable(8));
            }
            if (attr.hasValue(7)) {
                setactionUpBtnIcon(attr.getDrawable(7));
            }

            if (attr.hasValue(0)) {
                setTextColor(attr.getColor(0, 0));
            }

            if (attr.hasValue(1)) {
                setHintTextColor(attr.getColor(1, 0));
            }

            if (attr.hasValue(4)) {
                setHint(attr.getString(4));
            }
            attr.recycle();
        }
    }

    private void initViews() {
        // attachToRoot is true, so the layout becomes a child of this FrameLayout and the
        // findViewById calls below can find its views.
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
        searchLayout = findViewById(R.id.search_layout);
        topBar = (RelativeLayout) searchLayout.findViewById(R.id.search_top_bar);
        searchEditText = (EditText) searchLayout.findViewById(R.id.searchTextView);
        transparentView = searchLayout.findViewById(R.id.transparent_view);

        searchEditText.setOnClickListener(clickListener);
        transparentView.setOnClickListener(clickListener);

        setupListeners();
    }

    private void setupListeners() {
        // 搜索EditText提交查询动作监听
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Every editor action, whatever its actionId, submits. Returning true keeps the
                // IME's default handling from running.
                submitQuery();
                return true;
            }
        });

        // 获取焦点时显示输入键盘
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(searchEditText);
                }
            }
        });
    }

    private void submitQuery() {
        final CharSequence query = searchEditText.getText();
        // Whitespace-only text such as "   " has a trimmed length of 0 and is ignored. If the
        // listener returns true, the view stays open with its text intact; with no listener, or a
        // false return, it closes and clears.
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (queryListener == null || !queryListener.onQuerySubmit(query.toString())) {
                closeView();
                searchEditText.setText((CharSequence) null);
            }
        }
    }


    //隐藏键盘
    public void hideKeyboard(View view) {
        // Uses the given view's window token. clearFocus passes this view.
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //显示键盘
    public void showKeyboard(View view) {
        // On API 10 and lower, a view that already has focus is cleared first and then focused
        // again.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (view.hasFocus()) {
                view.clearFocus();
            }
        }
        view.requestFocus();
        // Each time the keyboard is shown, the input type is forced to the phone class, overriding
        // any earlier setSearchViewInputType call.
        setSearchViewInputType(InputType.TYPE_CLASS_PHONE);

        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    /**
     * 设置搜索EditText的背景。
     *
     * @param background the background drawable
     */
    @Override
    public void setBackground(final Drawable background) {
        // Both background setters paint the top bar, not this FrameLayout. Below API 16 the older
        // setBackgroundDrawable call is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.topBar.setBackground(background);
        } else {
            this.topBar.setBackgroundDrawable(background);
        }
    }

    /**
     * 将搜索EditText的背景设置为颜色。
     *
     * @param color 背景 colour
     */

    @Override
    public void setBackgroundColor(int color) {
        this.topBar.setBackgroundColor(color);
    }

    /**
     * 设置被搜索查询EditText文本的颜色。
     *
     * @param color 设置 查询文本颜色
     */
    public void setTextColor(int color) {
        searchEditText.setTextColor(color);
    }

    /**
     * 设置被搜索查询EditText hint的颜色。
     *
     * @param color 设置 查询文本颜色
     */
    public void setHintTextColor(int color) {
        searchEditText.setHintTextColor(color);
    }

    /**
     * 设置搜索查询EditText的hint输入。
     *
     * @param hint hint输入
     */
    public void setHint(CharSequence hint) {
        searchEditText.setHint(hint);
    }

    /**
     * 设置搜索查询EditText光标的可绘制资源。
     *
     * @param resourceId the cursor drawable.
     */
    public void setCursorDrawable(int resourceId) {
        try {
            // Writes TextView's private mCursorDrawableRes field by reflection. Any failure, such
            // as a missing field or denied access, is logged instead of thrown.
            Field cursorResourceId = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorResourceId.setAccessible(true);
            cursorResourceId.set(searchEditText, resourceId);
        } catch (Exception ex) {
            Log.e("SearchView", ex.toString());
        }
    }

    public void setactionUpBtnIcon(Drawable drawable) {

    }

    /**
     * 设置搜索查询的值。
     *
     * @param query        the query value
     * @param isSubmitText if the text should be annotated as submitted.
     */
    public void setQuery(CharSequence query, boolean isSubmitText) {
        // A null query clears the text but leaves the stored query unchanged. A non-null query
        // moves the cursor to the end.
        searchEditText.setText(query);
        if (query != null) {
            searchEditText.setSelection(searchEditText.length());
            this.query = query;
        }

        // Submits only when asked to and the text is non-empty, and submitQuery still rejects text
        // that is blank after trimming.
        if (isSubmitText && !TextUtils.isEmpty(query)) {
            submitQuery();
        }
    }

    /**
     * 设置搜索查询输入类型的值。
     *
     * @param inputType the input type value (see {InputType}).
     */
    public void setSearchViewInputType(int inputType) {
        searchEditText.setInputType(inputType);
    }

    /**
     * 如果搜索视图是打开的，则返回true。
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * 不带动画打开搜索视图。
     */
    public void close() {
        open(false);
    }

    /**
     * 打开搜索视图, 输入或不带动画。
     *
     * @param animate 生成打开动画
     */
    public void open(boolean animate) {
        // Has no effect when already open. With animate true, the layout's visibility and the
        // onOpened callback are left to animateOpen.
        if (!isOpen()) {
            transparentView.setVisibility(VISIBLE);
            searchEditText.setText((CharSequence) null);
            searchEditText.requestFocus();

            if (animate) {
                animateOpen();
            } else {
                searchLayout.setVisibility(VISIBLE);
                if (searchViewListener != null) {
                    searchViewListener.onOpened();
                }
            }
            // Set after onOpened has run, so isOpen() still returns false inside that callback.
            open = true;
        }
    }

    // 打开动画为空实现
    private void animateOpen() {
    }

    /**
     * 关闭搜索视图。
     */
    public void closeView() {
        // Has no effect when not open. The flag is cleared after onClosed, so isOpen() still
        // returns true inside that callback.
        if (isOpen()) {
            searchEditText.setText((CharSequence) null);
            clearFocus();

            searchLayout.setVisibility(View.GONE);

            if (searchViewListener != null) {
                searchViewListener.onClosed();
            }
            open = false;
        }
    }


    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Ignore focus requests while focus is being cleared or when the view isn't focusable.
        if (!clearingFocus && isFocusable()) {
            return searchEditText.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    @Override
    public void clearFocus() {
        // The keyboard is hidden first, while the window token is still usable. The flag then
        // blocks refocusing while both this view and the EditText give up focus.
        clearingFocus = true;
        hideKeyboard(this);
        super.clearFocus();
        searchEditText.clearFocus();
        clearingFocus = false;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Stores the query as a String, or null when setQuery never stored one, together with the
        // open flag.
        savedState = new SavedState(superState);
        savedState.query = query != null ? query.toString() : null;
        savedState.open = open;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that was not written by this class goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        savedState = (SavedState) state;
        if (savedState.open) {
            // open(false) empties the text, so the saved query is put back only after it. Passing
            // false means restoring never resubmits the query.
            open(false);

            setQuery(savedState.query, false);
        }

        super.onRestoreInstanceState(savedState.getSuperState());
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(OnSearchViewListener listener) {
        this.searchViewListener = listener;
    }


    public interface OnQueryTextListener {

        /**
         * Called when the user submits the query from the keyboard's editor action.
         *
         * @param query the query text that is to be submitted
         * @return true if the query has been handled by the listener, false to let the SearchView perform the
         * default action.
         */
        boolean onQuerySubmit(String query);
    }

    public interface OnSearchViewListener {

        /**
         * Called after the SearchView has been opened.
         */
        void onOpened();

        /**
         * Called after the SearchView has been closed.
         */
        void onClosed();
    }

    /**
     * The fields must be written and read in the same order: query string first, then the open
     * flag.
     */
    static class SavedState extends BaseSavedState {

        String query;
        boolean open;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.query = in.readString();
            // The flag is stored as an int, 1 for open and 0 otherwise.
            this.open = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(query);
            out.writeInt(open ? 1 : 0);
        }

        /**
         * The Parcelable framework uses this to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
