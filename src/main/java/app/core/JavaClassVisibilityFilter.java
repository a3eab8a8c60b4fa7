/*
 * Finds a Visibility for one member name while a graph walk visits class nodes. At each class it
 * builds a signature from the class and the name and looks it up in the hidden, visible,
 * deprecated-list and drop sets. The first match is stored in the shared holder and ends the walk;
 * result reports NOT_CONSIDERED when no class matched.
 */
package app.core;

public final class JavaClassVisibilityFilter extends GraphWalk.NodeHandler<ClassInfo, Visibility> {
   public final String name;
   public final ValueHolder<Visibility> holder;

   public JavaClassVisibilityFilter(String name, ValueHolder<Visibility> holder) {
      this.name = name;
      this.holder = holder;
   }

   @Override
   public boolean enterNode(ClassInfo javaClassDescriptor) {
      osa.g(javaClassDescriptor, "javaClassDescriptor");
      String signature = SignatureUtil.build(SignatureParts.instance, javaClassDescriptor, this.name);
      MemberSignatureSets signatureSets = MemberSignatureSets.instance;
      // Order matters: a signature found in several sets gets the earliest of hidden, visible,
      // deprecated-list, drop.
      if (signatureSets.hiddenSignatures().contains(signature)) {
         this.holder.value = Visibility.HIDDEN;
      } else if (signatureSets.visibleSignatures().contains(signature)) {
         this.holder.value = Visibility.VISIBLE;
      } else if (signatureSets.deprecatedListSignatures().contains(signature)) {
         this.holder.value = Visibility.DEPRECATED_LIST_METHODS;
      } else if (signatureSets.dropListSignatures().contains(signature)) {
         this.holder.value = Visibility.DROP;
      }

      // keep walking only while no status has been found
      Object current = this.holder.value;
      return current == null;
   }

   @Override
   public Visibility result() {
      Visibility current = this.holder.value;
      Visibility status;
      if (current == null) {
         status = Visibility.NOT_CONSIDERED;
      } else {
         status = current;
      }

      return status;
   }
}
