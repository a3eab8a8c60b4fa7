/*
 * A ContentTaskBase for the given owner and storage whose kind is always
 * VerseSelection.Kind.STANDARD.
 */
package app.core;

public final class ReaderVisibilityItem extends ContentTaskBase {
   public ReaderVisibilityItem(ContentOwner owner, ContentStorage storage) {
      super(owner, storage);
   }

   @Override
   public VerseSelection.Kind getKind() {
      return VerseSelection.Kind.STANDARD;
   }
}
