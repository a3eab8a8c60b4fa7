/*
 * Holds two protobuf schemas: a lite one built directly and a full one created reflectively when
 * the class initializes. If that load throws, the full schema stays null and getFullSchema throws
 * IllegalStateException.
 */
package app.core;

public final class ProtoSchemaRegistry {

  public static final ProtoSchema<?> liteSchema = new LiteProtoSchema();
  public static final ProtoSchema<?> fullSchema = loadFullSchema();

  public static ProtoSchema<?> getFullSchema() {
    if (fullSchema == null) {
      throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
    }
    return fullSchema;
  }

  public static ProtoSchema<?> getLiteSchema() {
    return liteSchema;
  }

  public static ProtoSchema<?> loadFullSchema() {
    try {
      Class<?> clazz = Class.forName("androidx.datastore.preferences.protobuf.ExtensionSchemaFull");
      return (ProtoSchema<?>) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      return null;
    }
  }
}
