/*
 * Extends MergedDataBinderMapper without adding any mapper, and only code in androidx.databinding
 * can construct it.
 */
package androidx.databinding;

/**
 * The app's root binding mapper, which the data-binding compiler generates for every app. The
 * app's bindings are hand-written and inflate their own layouts, so no layout is mapped here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
    }
}
