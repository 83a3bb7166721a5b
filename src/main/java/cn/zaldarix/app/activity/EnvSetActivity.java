/*
 * Screen for switching the app's server address and comcode, and for wiping local data before
 * exiting. initData fills the preset server names, their URLs and the preset comcodes. onStart
 * then builds both spinners from those lists, selects the current comcode and base URL (adding
 * either when it is not a preset) and starts a background cache-size count. Picking a spinner item
 * copies its value into the matching text field. Each of the three buttons confirms through a
 * dialog, then saves, removes or clears data on an io thread and exits the app on the main thread.
 * The text fields, not the spinners, hold what saveConfigAndExit stores.
 */
package cn.zaldarix.app.activity;

import app.resid.util.JsonUtils;
import app.resid.util.Logger;
import app.resid.util.SharedPrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.DataCleaner;
import cn.zaldarix.app.tools.FileSizeUtils;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类描述：测试环境一键切换
 */
public class EnvSetActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "EnvSetActivity";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.spinner_service)
    Spinner mSpinnerService;
    @Bind(R.id.spinner_comcode)
    Spinner mSpinnerComcode;
    @Bind(R.id.btn_clear_save_quit)
    Button mBtnClearSaveQuit;
    @Bind(R.id.et_service)
    EditText mEtService;
    @Bind(R.id.et_comcode)
    EditText mEtComcode;
    @Bind(R.id.tv_cache_size)
    TextView mTvCacheSize;
    /**
     * Sorted preset server names shown in the service spinner; setupSpinners appends the current
     * base URL here when no preset URL matches it.
     */
    private List<String> serviceNames;
    /**
     * Maps each server name to its URL; onItemSelected resolves selections here, and a non-preset
     * base URL is added with itself as both key and value.
     */
    private Map<String, String> serviceUrlMap;
    /**
     * Comcodes shown in the comcode spinner; the current comcode is appended when it is not one of
     * the presets.
     */
    private List<String> comcodes;
    private ArrayAdapter<String> serviceAdapter;
    private ArrayAdapter<String> comcodeAdapter;
    /**
     * Holds the dialog most recently opened by any of the three buttons, so that dialog's own
     * listeners can dismiss it.
     */
    private CommonDialog confirmDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_env_set;
    }

    @Override
    public void initView() {
        // Fields annotated with Bind stay null until this call fills them through the generated
        // binder.
        ButterKnife.bind(this);
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.env_set);
    }

    @Override
    public void widgetClick(View v) {

    }


    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base class tears the activity down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the adapters are rebuilt and the selections re-synced each time
        // the screen returns; the contains check and the URL lookup keep the current values from
        // being appended twice.
        setupSpinners();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化Spinner服务器/comcode
     */
    private void setupSpinners() {
        //实例化comcode和服务器适配器,并设置样式,并添加到控件上使用
        comcodeAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, comcodes);
        // The closed spinner uses the project's item layout, while its open list uses the platform
        // dropdown layout.
        comcodeAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpinnerComcode.setAdapter(comcodeAdapter);
        mSpinnerComcode.setOnItemSelectedListener(this);
        serviceAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, serviceNames);
        serviceAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpinnerService.setAdapter(serviceAdapter);
        mSpinnerService.setOnItemSelectedListener(this);
        //初始化comcode,自动设置Spinner选项为当前comcode
        String comCode = AppUtils.getComCode2(this);
        // Example: if the current comcode is not among the five presets, it becomes a sixth entry
        // at index 5, and that index is then selected.
        boolean containsComcode = comcodes.contains(comCode);
        if (!containsComcode) {
            comcodes.add(comCode);
            comcodeAdapter.notifyDataSetChanged();
        }
        int index = comcodes.indexOf(comCode);

        if (index >= 0 && index < comcodes.size()) {
            mSpinnerComcode.setSelection(index, true);
        }

        //获取app BaseUrl ,循环匹配是否存在与预定的服务地址中,若是有则设置对应的Spinner选项,若是没有则把它设置为新增项并加到列表中
        String baseUrl = ApiUrls.getBaseUrl();
        String servicename = "";

        // Reverse lookup from URL to name: the first entry whose URL equals the base URL supplies
        // the name to select.
        for (Map.Entry<String, String> entry : serviceUrlMap.entrySet()) {
            if (entry.getValue().equals(baseUrl)) {
                servicename = entry.getKey();
                break;
            }
        }
        boolean isInPreSet = false;

        // No entry matched, so the base URL is added with itself as both name and URL; on a later
        // onStart the loop above finds that entry, so it is not added again.
        if (StringUtils.isEmpty(servicename)) {
            //new added
            serviceUrlMap.put(baseUrl, baseUrl);
            serviceNames.add(baseUrl);
            serviceAdapter.notifyDataSetChanged();
            servicename = baseUrl;
        }

        // Selecting the item lets onItemSelected fill mEtService with the URL mapped to that name.
        index = serviceNames.indexOf(servicename);

        if (index >= 0 && index < serviceNames.size()) {
            mSpinnerService.setSelection(index, true);
            isInPreSet = true;
        }

        if (!isInPreSet) {
            mEtService.setText(baseUrl);
        }
        loadCacheSize();
    }

    /**
     * 计算app各缓存文件夹大小
     */
    private void loadCacheSize() {
        // The directory sizes are read on an io thread so the scans stay off the main thread, and
        // the label is set on the main thread, where views may be touched.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Logger.d(TAG, "getDataAndCacheFilesSize():" + Thread.currentThread().getName());
                subscriber.onNext(calculateCacheSize());
            }

        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String s) {
                        Logger.d(TAG, "subscribe Action1 --> " + Thread.currentThread().getName());
                        // An empty result leaves the previous label text as it was.
                        if (!StringUtils.isEmpty(s)) {
                            mTvCacheSize.setText("app数据缓存 : " + s);
                        }
                    }
                });
    }

    /**
     * 计算缓存文件的大小
     */
    private String calculateCacheSize() {
        File cacheDir = getCacheDir();//内部缓存目录
        File externalCacheDir = getExternalCacheDir();//外部缓存目录
        // The database and shared-preference folders are reached through a path built from the
        // package name, while the other three directories come from Context getters.
        File dbDir = new File("/data/data/" + getApplication().getPackageName() + "/databases");
        File spDir = new File("/data/data/" + getApplication().getPackageName() + "/shared_prefs");
        File dataDir = getFilesDir();

        double cacheDirSize = FileSizeUtils.getFileOrFilesSize(cacheDir.getAbsolutePath(), 1);
        double exCacheDirSize = FileSizeUtils.getFileOrFilesSize(externalCacheDir.getAbsolutePath(), 1);
        double dbDirSize = FileSizeUtils.getFileOrFilesSize(dbDir.getAbsolutePath(), 1);
        double spDirSize = FileSizeUtils.getFileOrFilesSize(spDir.getAbsolutePath(), 1);
        double dataDirSize = FileSizeUtils.getFileOrFilesSize(dataDir.getAbsolutePath(), 1);
        // Each size comes from the same call with argument 1, so the five values share one unit
        // and can be added; the cast to long drops the fraction, e.g. 12.7 becomes 12.
        double dirSize = cacheDirSize + exCacheDirSize + dbDirSize + spDirSize + dataDirSize;
        Logger.d(TAG, "cacheDirSize : " + cacheDirSize);
        Logger.d(TAG, "exCacheDirSize : " + exCacheDirSize);
        Logger.d(TAG, "dbDirSize : " + dbDirSize);
        Logger.d(TAG, "spDirSize : " + spDirSize);
        Logger.d(TAG, "dataDirSize : " + dataDirSize);
        Logger.d(TAG, "dirSize : " + dirSize);

        return FileSizeUtils.formatFileSize((long) dirSize);
    }

    @Override
    protected void initData() {
        // Must have run before onStart's setupSpinners, which builds its adapters from these three
        // collections.
        serviceUrlMap = new HashMap<>();
        serviceUrlMap.put("test1测试服务器", "https://apptest1.carshare.example");
        serviceUrlMap.put("test2测试服务器", "https://apptest2.carshare.example");
        serviceUrlMap.put("test3测试服务器", "https://apptest3.carshare.example");
        serviceUrlMap.put("final测试服务器", "https://appfinal.carshare.example");
        serviceUrlMap.put("prep上线后", "https://appprep.carshare.example");
        serviceUrlMap.put("prep_tomcat1上线前", "https://prepapp.carshare.example");
        serviceUrlMap.put("app临时域名", "http://203.0.113.10:8010/app");
        serviceUrlMap.put("app正式域名", "https://app.carshare.example");

        Set<String> data = serviceUrlMap.keySet();

        serviceNames = new ArrayList<>();
        serviceNames.addAll(data);
        // The key set is copied into a list and sorted in natural String order, since HashMap
        // iteration gives the spinner no fixed order.
        Collections.sort(serviceNames);

        // A mutable list, so setupSpinners can append a non-preset current comcode.
        comcodes = new ArrayList<>();
        comcodes.add("YWX00001");
        comcodes.add("YWX00002");
        comcodes.add("DZ00001");
        comcodes.add("DZ00002");
        comcodes.add("BJCXQC001");
    }


    /**
     * 清除数据,保存Comcode and BaseUrl后退出
     */
    @OnClick(R.id.btn_clear_save_quit)
    public void clearSaveQuit() {
        Logger.d(TAG, "clearSaveQuit");
        // Each click builds a new dialog that replaces the stored one; the confirm listener
        // dismisses it and starts the save, while the cancel listener only dismisses it.
        confirmDialog = new CommonDialog(this, false);
        confirmDialog.setTextsWithListeners("温馨提示", "这个动作会清除所有app数据以及缓存,并且会存储相应的测试服务环境数据,生效需要退出app.", "确定", "取消", new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
                saveConfigAndExit();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showTips();


    }

    /**
     * 保存选择的配置并且退出app
     */
    private void saveConfigAndExit() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Logger.d(TAG, "cleanData() thread: " + Thread.currentThread().getName());
                // The values saved are whatever the text fields hold, so a URL or comcode typed by
                // hand overrides the spinner choice.
                String service = mEtService.getText().toString();
                String comcode = mEtComcode.getText().toString();
                // An empty service emits false, which the main-thread subscriber turns into a
                // toast with no exit; an empty comcode is still accepted.
                if (StringUtils.isEmpty(service)) {
                    Logger.e(TAG, "service is empty.fail");
                    subscriber.onNext(false);
                } else {
                    EnvSetData setData = new EnvSetData();
                    setData.setComCode(comcode);
                    setData.setService(service);
                    // Service and comcode are stored together as one JSON string under a single
                    // key, the same key clearConfigAndExit removes.
                    String dataStr = JsonUtils.toJson(setData);
                    SharedPrefsUtils shareUtil = new SharedPrefsUtils(EnvSetActivity.this);
                    shareUtil.putString("ENV_SERVICE_ADDRESS-ENV_COMCODE", dataStr);
                    DataCleaner.cleanApplicationData(EnvSetActivity.this, new String[0]);
                    subscriber.onNext(true);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // true exits through the activity stack; false only shows the error toast
                        // and leaves the screen open.
                        if (aBoolean) {
                            Logger.d(TAG, "saveServiceAndComcode() : thread:" + Thread.currentThread().getName());
                            Logger.d(TAG, "exitApp");
                            ActivityStack.getCurrentActivityStack().exitApp(EnvSetActivity.this.getApplicationContext());
                        } else {
                            ToastUtils.showToast(EnvSetActivity.this.getApplicationContext(), "配置错误或者保存数据失败");
                        }
                    }
                });
    }


    /**
     * "清除恢复默认并且删除配置"
     */
    @OnClick(R.id.btn_clear_set_quit)
    public void cleanSetQuit() {
        Logger.d(TAG, "cleanSetQuit");
        confirmDialog = new CommonDialog(this, false);
        confirmDialog.setTextsWithListeners("温馨提示", "这个动作会清除配置的服务器地址和comcode数据,生效需要退出app.", "确定", "取消", new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
                clearConfigAndExit();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showTips();
    }

    /**
     * 删除保存的配置,结果: -1 失败, 0 没有配置, 1 成功并退出app
     */
    private void clearConfigAndExit() {
        // removeKey runs as soon as this line executes, because the argument is evaluated before
        // Observable.just is called. Only the result code is passed along.
        Observable.just(Short.valueOf(new SharedPrefsUtils(this).removeKey("ENV_SERVICE_ADDRESS-ENV_COMCODE")))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Short>() {
                    @Override
                    public void call(Short result) {
                        // The codes follow the method's doc comment; any other value matches no
                        // case and nothing happens.
                        switch (result) {
                            case -1:
                                ToastUtils.showToast(EnvSetActivity.this.getApplicationContext(), "删除缓存文件失败,请稍后重试");
                                break;
                            case 0:
                                ToastUtils.showToast(EnvSetActivity.this.getApplicationContext(), "没有配置文件,不需要处理");
                                break;
                            case 1:
                                // Only success exits; failure and a missing configuration stay on
                                // this screen with a toast.
                                ActivityStack.getCurrentActivityStack().exitApp(EnvSetActivity.this.getApplicationContext());
                                break;
                        }
                    }
                });

    }


    /**
     * "清除恢复默认"
     */
    @OnClick(R.id.btn_clean_quit)
    public void cleanQuit() {

        Logger.d(TAG, "cleanSetQuit");
        confirmDialog = new CommonDialog(this, false);
        confirmDialog.setTextsWithListeners("温馨提示", "这个动作会清除app在运行中的所有缓存数据,以及用户登录信息,生效需要退出app.", "确定", "取消", new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
                clearAllAndExit();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.showTips();

    }

    /**
     * Unlike saveConfigAndExit, this stores no configuration: it cleans application data, calls
     * clear on SharedPrefsUtils, then exits once the value arrives.
     */
    private void clearAllAndExit() {
        Observable.create(new Observable.OnSubscribe<Object>() {


            @Override
            public void call(Subscriber<? super Object> subscriber) {
                DataCleaner.cleanApplicationData(getApplicationContext(), new String[0]);
                //删除登陆数据
                new SharedPrefsUtils(getApplicationContext()).clear();
                // The emitted value is ignored; it only signals that cleanup finished, so the exit
                // can run on the main thread.
                subscriber.onNext(true);
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object s) {
                        ActivityStack.getCurrentActivityStack().exitApp(EnvSetActivity.this.getApplicationContext());
                    }
                });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // One listener serves both spinners, and the parent view's id tells them apart.
        switch (parent.getId()) {
            case R.id.spinner_comcode:
                Logger.d(TAG, "spinner_comcode");
                mEtComcode.setText(comcodeAdapter.getItem(pos));
                break;
            case R.id.spinner_service:
                Logger.d(TAG, "spinner_service");
                // Example: choosing a preset name puts its mapped URL in mEtService; choosing an
                // added entry puts the URL itself, since its key and value are equal.
                String serviceName = serviceAdapter.getItem(pos);
                String service = serviceUrlMap.get(serviceName);
                mEtService.setText(service);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
