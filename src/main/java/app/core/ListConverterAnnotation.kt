// ListConverter's typed forms that the annotation lists call (the repository's lists as ArrayLists).
package app.core

import com.beltelix.app.wedevotebible.model.ResourceCategoryEntity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.ResourceSeriesEntity

fun ListConverter.toCategoryList(list: List<ResourceCategoryEntity>) = toArrayList(list)
fun ListConverter.toSeriesList(list: List<ResourceSeriesEntity>) = toArrayList(list)
fun ListConverter.toResourceList(list: List<ResourceEntity>) = toArrayList(list)
