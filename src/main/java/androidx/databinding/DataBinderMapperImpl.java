// Stands for the code that the Android data-binding build generates for the app: the mapper that
// DataBindingUtil loads, handing each layout on to the base library's mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.jalbeza.baselibrary.DataBinderMapperImpl());
  }
}
