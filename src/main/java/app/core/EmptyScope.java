/*
 * Abstract VerseSelection whose lookups all come back empty or null after their arguments pass
 * NullChecks. getFunctionNames and getClassifierNames are built on getContributedDescriptors. A
 * subclass that overrides only that method therefore gets both name sets filled from its
 * descriptors. With the defaults here, both sets are empty, getContributedNames is null and
 * getContributedClassifier is null.
 */
package app.core;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class EmptyScope implements VerseSelection {
    /**
     * Checks both arguments with NullChecks.checkParameter, then returns
     * CollectionUtils.emptyList() whatever the name is.
     */
    @Override
    public Collection<? extends NamedEntry> getContributedVariables(BibleContext name, LookupSite location) {
        NullChecks.checkParameter(name, "name");
        NullChecks.checkParameter(location, "location");
        return CollectionUtils.emptyList();
    }

    /**
     * Asks getContributedDescriptors for the FUNCTIONS kind with an accept-all filter and keeps
     * only the NamedEntry results. Their names go into a LinkedHashSet, so the first-seen order is
     * kept and duplicate names appear once. Other descriptor types are ignored.
     */
    @Override
    public Set<BibleContext> getFunctionNames() {
        Collection<DeclarationEntry> contributedDescriptors = getContributedDescriptors(KindSelector.FUNCTIONS, NameFilters.acceptAll());
        LinkedHashSet<BibleContext> linkedHashSet = new LinkedHashSet<>();
        for (DeclarationEntry descriptor : contributedDescriptors) {
            if (descriptor instanceof NamedEntry) {
                BibleContext bibleContext = ((NamedEntry) descriptor).getName();
                NullChecks.checkExpressionValue(bibleContext, "getName(...)");
                linkedHashSet.add(bibleContext);
            }
        }
        return linkedHashSet;
    }

    @Override
    public Collection<? extends MemberEntry> getContributedFunctions(BibleContext name, LookupSite location) {
        NullChecks.checkParameter(name, "name");
        NullChecks.checkParameter(location, "location");
        return CollectionUtils.emptyList();
    }

    /**
     * Same collection as getFunctionNames but with KindSelector.CLASSIFIERS, so it also depends on
     * how getContributedDescriptors is overridden.
     */
    @Override
    public Set<BibleContext> getClassifierNames() {
        Collection<DeclarationEntry> contributedDescriptors = getContributedDescriptors(KindSelector.CLASSIFIERS, NameFilters.acceptAll());
        LinkedHashSet<BibleContext> linkedHashSet = new LinkedHashSet<>();
        for (DeclarationEntry descriptor : contributedDescriptors) {
            if (descriptor instanceof NamedEntry) {
                BibleContext bibleContext = ((NamedEntry) descriptor).getName();
                NullChecks.checkExpressionValue(bibleContext, "getName(...)");
                linkedHashSet.add(bibleContext);
            }
        }
        return linkedHashSet;
    }

    /**
     * After the argument checks, null is returned for every name.
     */
    @Override
    public ClassifierEntry getContributedClassifier(BibleContext name, LookupSite location) {
        NullChecks.checkParameter(name, "name");
        NullChecks.checkParameter(location, "location");
        return null;
    }

    /**
     * Returns null rather than an empty set, so callers must handle null.
     */
    @Override
    public Set<BibleContext> getContributedNames() {
        return null;
    }

    /**
     * Source for both name-set methods above. The base version checks its arguments and returns an
     * empty list.
     */
    @Override
    public Collection<DeclarationEntry> getContributedDescriptors(KindSelector kindFilter, SingleArgFunction<? super BibleContext, Boolean> nameFilter) {
        NullChecks.checkParameter(kindFilter, "kindFilter");
        NullChecks.checkParameter(nameFilter, "nameFilter");
        return CollectionUtils.emptyList();
    }
}
