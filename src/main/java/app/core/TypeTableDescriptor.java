/*
 * Builds a type table descriptor from a NameTable and a string array. The base class gets the
 * strings, the table's index list as a set and its expanded record list, and the NameTable itself
 * is kept.
 */
package app.core;

import java.util.List;
import java.util.Set;

public final class TypeTableDescriptor extends TypeTableBase {
   public final MetadataProtos.NameTable typeTable;

   public TypeTableDescriptor(MetadataProtos.NameTable types, String[] strings) {
      super(strings, typeSet(types, strings), RecordUtils.expand(recordList(types)));
      this.typeTable = types;
   }

   // checks the arguments and collects the index list into a set (empty list gives an empty set)
   private static Set typeSet(MetadataProtos.NameTable types, String[] strings) {
      osa.g(types, "types");
      osa.g(strings, "strings");
      List indexList = types.getIndexList();
      Set indices;
      if (indexList.isEmpty()) {
         indices = xvj.d();
      } else {
         osa.d(indexList);
         indices = kk2.h1((Iterable)indexList);
      }

      return indices;
   }

   private static List<MetadataProtos.NameTable.Entry> recordList(MetadataProtos.NameTable types) {
      List records = types.getRecordList();
      osa.f(records, "getRecordList(...)");
      return records;
   }
}
