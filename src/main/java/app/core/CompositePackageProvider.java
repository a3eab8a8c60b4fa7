/*
 * Presents a list of package providers as one provider. Fragment lookups ask each provider in list
 * order and gather the results into one collection, sub-package queries merge all answers into a
 * set, and a package is empty only when every provider reports it empty. The debug name is the
 * string form.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public final class CompositePackageProvider implements BatchPackageProvider {
    public final String debugName;
    public final List<PackageProvider> providers;

    public CompositePackageProvider(List<? extends PackageProvider> providers, String debugName) {
        ParamChecks.requireParameter(providers, "providers");
        ParamChecks.requireParameter(debugName, "debugName");
        // Stores the caller's list itself, so later changes to that list change which providers
        // are consulted.
        this.providers = (List<PackageProvider>) providers;
        this.debugName = debugName;
        providers.size();
        CollectionUtils.toSet((Iterable) providers).size();
    }

    @Override
    public void collectPackageFragments(QualifiedName fqName, Collection<PackageFragment> packageFragments) {
        ParamChecks.requireParameter(fqName, "fqName");
        ParamChecks.requireParameter(packageFragments, "packageFragments");
        // Fragments are appended to the caller's collection; its existing contents are kept.
        for (PackageProvider provider : this.providers) {
            PackageProviders.collectPackageFragments(provider, fqName, packageFragments);
        }
    }

    @Override
    @Serializer2
    public List<PackageFragment> getPackageFragments(QualifiedName fqName) {
        ParamChecks.requireParameter(fqName, "fqName");
        ArrayList<PackageFragment> arrayList = new ArrayList<>();
        for (PackageProvider provider : this.providers) {
            PackageProviders.collectPackageFragments(provider, fqName, arrayList);
        }
        return CollectionUtils.toList(arrayList);
    }

    @Override
    public Collection<QualifiedName> getSubPackagesOf(QualifiedName fqName, UnaryFunction<? super BibleContext, Boolean> nameFilter) {
        ParamChecks.requireParameter(fqName, "fqName");
        ParamChecks.requireParameter(nameFilter, "nameFilter");
        // A HashSet drops names reported by more than one provider and does not keep provider
        // order.
        HashSet<QualifiedName> hashSet = new HashSet<>();
        for (PackageProvider provider : this.providers) {
            hashSet.addAll(provider.getSubPackagesOf(fqName, nameFilter));
        }
        return hashSet;
    }

    @Override
    public boolean isPackageEmpty(QualifiedName fqName) {
        ParamChecks.requireParameter(fqName, "fqName");
        List<PackageProvider> list = this.providers;
        // With no providers every package counts as empty.
        if ((list instanceof Collection) && list.isEmpty()) {
            return true;
        }
        for (PackageProvider provider : list) {
            // Stops at the first provider whose package is not empty.
            if (!PackageProviders.isPackageEmpty(provider, fqName)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return this.debugName;
    }
}
