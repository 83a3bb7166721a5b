package android.databinding;

/**
 * 数据绑定编译器生成的组件接口（本应用没有实例 BindingAdapter，接口为空）。
 */
public interface DataBindingComponent {
}
