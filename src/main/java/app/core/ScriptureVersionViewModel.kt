/*
 * Keeps a list of language codes and publishes, through LiveData, the resource name chosen for
 * each one. The init block loads the resource-id map before any lookup. After each choice, the
 * names are rebuilt from the repository's resources. Names are stored in the same order as
 * selectedVersions, so index i of versionNames belongs to selectedVersions[i].
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beltelix.app.wedevotebible.model.ResourceEntity

public class ScriptureVersionViewModel : ViewModelBase() {
    public val selectedVersions: ArrayList<String> = LanguageUtils.getSortedLanguageCodes();
    private val mutableNames: MutableLiveData<List<String>> = MutableLiveData<List<String>>(mutableListOf<String>());
    public val versionNames: LiveData<List<String>> = mutableNames;

    init {
        BibleLinks.loadResourceIdMap();
    }

    /**
     * There is no bounds check, so an index outside selectedVersions throws. After the resource is
     * stored, all names are rebuilt.
     */
    public fun setVersionAt(index: Int, version: String): Unit {
        val languageCode = selectedVersions[index];
        BibleLinks.setResourceForLanguage(languageCode, version);
        refreshVersionNames();
    }

    /**
     * An index past the end returns an empty string; a negative index still throws.
     */
    public fun getVersionName(index: Int): String {
        if (index >= selectedVersions.size) {
            return "";
        } else {
            var languageCode = selectedVersions[index];
            return LanguageUtils.getBookName(languageCode);
        }
    }

    public fun refreshVersionNames(): Unit {
        var resources: List<ResourceEntity> = ServiceLocator.bookRepository.getResources();
        val names = arrayListOf<String>();
        for (languageCode in selectedVersions) {
            val resourceId = BibleLinks.resourceIdsByLanguage[languageCode];
            // Yields an empty string when the language has no resource id or no loaded resource
            // matches it, which keeps the list aligned with selectedVersions.
            names.add(resourceId?.let { id -> resources.firstOrNull { r -> r.resourceId == id }?.resourceName ?: ""; } ?: "");
        }
        // LiveData's value setter must run on the main thread.
        mutableNames.value = names;
    }
}
