/*
 * Declares a Realm object type with eleven Long properties, where channelId is named as the
 * primary key and only isTop and topTime are nullable. The companion supplies the schema, the
 * class name, a map from property name to accessor, the primary-key accessor and a factory for
 * empty instances. Every property reads and writes its backing field while `$realm$ref` is null.
 * Once `realmSetter$realm` stores a reference, the same getters and setters go through that
 * reference instead. The nested accessor classes give untyped get and set by casting the receiver
 * and converting the value before calling the typed property, and equality, hashing and text form
 * are delegated to RealmObjectHelper.
 */
package com.beltelix.app.wedevotebible.realm

import a.MutablePropertyAccessor
import a.ManagedObject
import a.ObjectKind
import a.ObjectReference
import a.ObjectSchema
import a.PropertyFactory
import a.PropertyRef
import a.RealmClassInfo
import a.RealmModel
import a.RealmModelCompanion
import a.RealmObjectHelper
import a.RealmTypeEnum
import a.RealmValueBuilder
import a.RealmValueReader
import a.ValueAllocator

import io.realm.kotlin.internal.interop.a_2
import io.realm.kotlin.internal.interop.d
import io.realm.kotlin.internal.interop.e

import kotlin.reflect.KClass

/**
 * Both interfaces are met by the members below. The companion provides the type-level hooks, and
 * each instance exposes its reference through realmGetter$realm and realmSetter$realm, which every
 * property getter and setter consults first.
 */
class SubscribedChannelModel : ManagedObject, RealmModel {
    // Namespace object containing static fields and functions
    companion object : RealmModelCompanion {
        /**
         * Builds a new schema on every call. The class info names channelId as the primary key,
         * and the list has one entry per property, all RLM_PROPERTY_TYPE_INT with no collection
         * type. The seventh argument is true only for isTop and topTime, the two Long? properties,
         * and the eighth is true only for channelId. The getters and setters look up their keys by
         * these same string names, so a renamed property must change here, in the map below and in
         * its accessors together.
         */
        override fun `$realm$schema`(): ObjectSchema {
            return ObjectSchema(
                RealmClassInfo.create("SubscribedChannelModel", "channelId", 11L, false, false),
                listOf(
                    PropertyFactory.create("channelId", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", false, true, false, false),
                    PropertyFactory.create("subscribeTime", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                    PropertyFactory.create("isTop", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
                    PropertyFactory.create("topTime", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
                    PropertyFactory.create("displayOrder", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                    PropertyFactory.create("status", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                    PropertyFactory.create("channelStatus", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                    PropertyFactory.create("sortTime", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                    PropertyFactory.create("syncKey", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                    PropertyFactory.create("createTime", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                    PropertyFactory.create("lastUpdateTime", "", d.RLM_PROPERTY_TYPE_INT, a_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false)
                )
            )
        }

        /**
         * Identical to the class name passed to RealmClassInfo.create in the schema above; the two
         * strings must change together.
         */
        override val className: String = "SubscribedChannelModel"
        override val modelClass: KClass<SubscribedChannelModel> = SubscribedChannelModel::class
        /**
         * Maps each of the eleven schema names to the singleton of its nested accessor class. The
         * cast only changes the static type to match the overridden declaration; it neither checks
         * nor converts the entries. Writes made through this map get the accessor's conversion,
         * e.g. an Int 7 set for subscribeTime is stored as 7L.
         */
        override val `$realm$properties`: Map<String, PropertyRef<RealmModel, Any>> = mapOf("channelId" to ChannelIdProperty.instance, "subscribeTime" to SubscribeTimeProperty.instance, "isTop" to IsTopProperty.instance, "topTime" to TopTimeProperty.instance, "displayOrder" to DisplayOrderProperty.instance, "status" to StatusProperty.instance, "channelStatus" to ChannelStatusProperty.instance, "sortTime" to SortTimeProperty.instance, "syncKey" to SyncKeyProperty.instance, "createTime" to CreateTimeProperty.instance, "lastUpdateTime" to LastUpdateTimeProperty.instance) as Map<String, PropertyRef<RealmModel, Any>>
        override val `$realm$storagePolicy`: ObjectKind = ObjectKind.STANDARD
        /**
         * Points to PrimaryKeyProperty, a second accessor for channelId alongside
         * ChannelIdProperty. Both read and write the same property, so a change to one should be
         * mirrored in the other.
         */
        override val `$realm$primaryKey`: PropertyRef<SubscribedChannelModel, Any> = PrimaryKeyProperty.instance as PropertyRef<SubscribedChannelModel, Any>
        /**
         * The new instance has a null `$realm$ref`, so it starts unmanaged, with the nine non-null
         * properties at 0 and isTop and topTime at null.
         */
        override fun `$realm$createInstance`(): Any {
            return SubscribedChannelModel()
        }
    }

    // Unmanaged objects keep their values in the backing field; managed ones read and write the realm
    var channelId: Long = 0
        get() {
            // A null reference means the object is unmanaged, so the backing field is returned as
            // is. Only after realmGetter$realm returns a reference does the getter read through it
            // instead.
            val reference = `realmGetter$realm`() ?: return field
            // The key is looked up by the schema name on every read; nothing is cached between
            // calls.
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("channelId").key)
            // A result whose l() equals the native value of RLM_TYPE_NULL is treated as absent;
            // any other result is kept for decoding.
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            // The value is read as an integer and returned as a Long. Because the property is
            // non-null, an absent value makes the !! throw a NullPointerException rather than
            // yield 0.
            return value?.let { RealmValueReader.of(it).integer().getLong() }!!
        }
        set(value) {
            // Fetched once per call; the branch below sends the write either to the backing field
            // or through the reference.
            val reference = `realmGetter$realm`()
            if (reference == null) {
                // Unmanaged write: it goes only into the backing field, with no validity or
                // primary-key check. For example, setting channelId = 42 on a new object and
                // reading it back gives 42 from the field.
                field = value
            } else {
                // The value is boxed so the when below can test its runtime type. A Long lands in
                // the else branch, so longTransport carries it.
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("channelId").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                // Here key is channelId's own key, so this guard fires whenever the metadata
                // reports channelId as the primary key, as the schema declares. On a managed
                // object, setting channelId to 5 therefore throws IllegalArgumentException with
                // the reference's class name and the property name in the message.
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                // Each write makes its own builder. The transport it produces is passed straight
                // into setValueByKey.
                val builder = RealmValueBuilder()
                when (boxed) {
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                // The builder is freed after the write call returns, so no builder is shared
                // between setter calls.
                builder.free()
            }
        }

    var subscribeTime: Long = 0
        get() {
            // Same choice between field and reference as channelId. For example, with no reference
            // set, subscribeTime = 1700 followed by a read returns 1700 from the field.
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("subscribeTime").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            // subscribeTime is not the primary key but is still non-null, so an absent stored
            // value also fails the !! here.
            return value?.let { RealmValueReader.of(it).integer().getLong() }!!
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("subscribeTime").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                // The guard compares keys at run time rather than names, so this setter throws
                // only if the metadata names subscribeTime as the primary key. With channelId as
                // the schema's key, the check passes and the write proceeds.
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val builder = RealmValueBuilder()
                when (boxed) {
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    var isTop: Long? = null
        get() {
            // Nullable property: the backing field starts at null, so a new unmanaged object
            // reports isTop as null, not 0.
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("isTop").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            // There is no !! here. An absent value comes back as null, matching the Long? type,
            // while a stored 1 comes back as 1L.
            return value?.let { RealmValueReader.of(it).integer().getLong() }
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                // On an unmanaged object, assigning null simply clears the backing field.
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("isTop").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val builder = RealmValueBuilder()
                // The null branch is tested first, so a null Long? is written with nullTransport.
                // A non-null value such as 1 falls to the else branch and goes through
                // longTransport.
                when (boxed) {
                    null -> RealmObjectHelper.setValueByKey(reference, key, builder.nullTransport())
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    var topTime: Long? = null
        get() {
            // Follows the isTop pattern: nullable, null at first, and read through the reference
            // once one exists.
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("topTime").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            // Returns null for an absent value, so callers must handle null even on managed
            // objects.
            return value?.let { RealmValueReader.of(it).integer().getLong() }
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("topTime").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val builder = RealmValueBuilder()
                when (boxed) {
                    // Clearing topTime on a managed object takes this branch. isTop and topTime
                    // are the only setters that have it, because the other nine properties are
                    // non-null Long.
                    null -> RealmObjectHelper.setValueByKey(reference, key, builder.nullTransport())
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    var displayOrder: Long = 0
        get() {
            // Non-null with a default of 0: a fresh unmanaged object reads 0 here until a value is
            // assigned.
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("displayOrder").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            return value?.let { RealmValueReader.of(it).integer().getLong() }!!
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("displayOrder").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                // Because the guard compares keys rather than names, it would also reject writes
                // here if the metadata ever named displayOrder as the primary key.
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val builder = RealmValueBuilder()
                when (boxed) {
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    var status: Long = 0
        get() {
            // Each managed read repeats the name lookup and the fetch. A managed read never
            // updates the backing field.
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("status").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            return value?.let { RealmValueReader.of(it).integer().getLong() }!!
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("status").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                // Each setter call creates its own builder and frees it once its write branch has
                // run.
                val builder = RealmValueBuilder()
                when (boxed) {
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    var channelStatus: Long = 0
        get() {
            // Managed writes leave the backing field untouched, so it keeps whatever value it held
            // while the object was unmanaged.
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("channelStatus").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            return value?.let { RealmValueReader.of(it).integer().getLong() }!!
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("channelStatus").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val builder = RealmValueBuilder()
                when (boxed) {
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    var sortTime: Long = 0
        get() {
            // A stored value such as 1690000000000 is returned unchanged as a Long; no unit
            // conversion happens on read or write.
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("sortTime").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            return value?.let { RealmValueReader.of(it).integer().getLong() }!!
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("sortTime").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val builder = RealmValueBuilder()
                when (boxed) {
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    var syncKey: Long = 0
        get() {
            // Same read path as the other non-null properties: the field when unmanaged, otherwise
            // a lookup by the name "syncKey".
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("syncKey").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            return value?.let { RealmValueReader.of(it).integer().getLong() }!!
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("syncKey").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                // Passes for syncKey under the shown schema, so a managed object can update it
                // once checkValid has been called.
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val builder = RealmValueBuilder()
                when (boxed) {
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    var createTime: Long = 0
        get() {
            // createTime has the same read path; a new unmanaged object reports 0.
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("createTime").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            return value?.let { RealmValueReader.of(it).integer().getLong() }!!
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("createTime").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val builder = RealmValueBuilder()
                when (boxed) {
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    var lastUpdateTime: Long = 0
        get() {
            // lastUpdateTime has the same read path, and an absent value again fails the !! below.
            val reference = `realmGetter$realm`() ?: return field
            val raw = e.S(ValueAllocator, reference.objectPointer, reference.propertyInfoOrThrow("lastUpdateTime").key)
            val value = if (raw.l() == RealmTypeEnum.RLM_TYPE_NULL.nativeValue) null else raw
            return value?.let { RealmValueReader.of(it).integer().getLong() }!!
        }
        set(value) {
            val reference = `realmGetter$realm`()
            if (reference == null) {
                field = value
            } else {
                val boxed: Any? = value
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("lastUpdateTime").key
                val metadata = reference.metadata
                // Primary key properties cannot be changed on a managed object
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.propertyByKey(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val builder = RealmValueBuilder()
                when (boxed) {
                    is String -> RealmObjectHelper.setValueByKey(reference, key, builder.stringTransport(boxed))
                    is ByteArray -> RealmObjectHelper.setValueByKey(reference, key, builder.byteArrayTransport(boxed))
                    else -> RealmObjectHelper.setValueByKey(reference, key, builder.longTransport(value))
                }
                builder.free()
            }
        }

    /**
     * This is the only source the property getters and setters use to decide between managed and
     * unmanaged. It returns the public field below, so code that assigns `$realm$ref` directly
     * also changes that decision.
     */
    override fun `realmGetter$realm`(): ObjectReference<SubscribedChannelModel>? {
        return this.`$realm$ref`
    }

    /**
     * Stores a non-null reference, after which every getter and setter above goes through it. This
     * call itself does not move values already held in backing fields.
     */
    override fun `realmSetter$realm`(value: ObjectReference<SubscribedChannelModel>) {
        this.`$realm$ref` = value
    }

    @JvmField
    var `$realm$ref`: ObjectReference<SubscribedChannelModel>? = null

    /**
     * Delegates to RealmObjectHelper, as do hashCode and toString, so none of the three reads the
     * backing fields in this class.
     */
    override fun equals(other: Any?): Boolean {
        return RealmObjectHelper.realmEquals(this, other)
    }

    /**
     * Paired with equals: both come from RealmObjectHelper, and changing one without the other
     * would break hashed collections.
     */
    override fun hashCode(): Int {
        return RealmObjectHelper.realmHashCode(this)
    }

    override fun toString(): String {
        return RealmObjectHelper.realmToString(this)
    }
    /**
     * Untyped accessor for channelId. get returns the boxed Long, and set accepts any Number and
     * converts it with toLong, e.g. Int 3 becomes 3L and Double 2.9 becomes 2L. getChannelId()J is
     * the getter's JVM signature, where J means a primitive long.
     */
    class ChannelIdProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "channelId", "getChannelId()J", 0) {
        override fun get(receiver: Any?): Any? {
            // Any other receiver type fails this cast with ClassCastException, and a null receiver
            // fails it as well.
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.channelId
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            // A null value fails the cast to Number, so this accessor cannot clear channelId. On a
            // managed object the call still goes through the property setter, so the primary-key
            // guard applies.
            `this`.channelId = (value as Number).toLong()
        }

        /**
         * One shared instance per accessor class; the companion's property map holds this same
         * object.
         */
        companion object {
            val instance: ChannelIdProperty = ChannelIdProperty()
        }
    }
    /**
     * Same shape as ChannelIdProperty but for subscribeTime. Since this is not the key property,
     * set also reaches the realm on managed objects.
     */
    class SubscribeTimeProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "subscribeTime", "getSubscribeTime()J", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.subscribeTime
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            // A Long 1700 passes through toLong unchanged, while a Float 1.5f becomes 1L.
            `this`.subscribeTime = (value as Number).toLong()
        }

        companion object {
            val instance: SubscribeTimeProperty = SubscribeTimeProperty()
        }
    }
    /**
     * Accessor for the nullable isTop. Its descriptor uses isTop() because Kotlin keeps the is
     * prefix as the getter name, and Ljava/lang/Long; because a Long? is boxed on the JVM.
     */
    class IsTopProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "isTop", "isTop()Ljava/lang/Long;", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.isTop
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            // Unlike the non-null accessors, this casts straight to Long?. null is accepted and
            // clears the value, but an Int such as 1 fails the cast instead of being converted.
            `this`.isTop = value as Long?
        }

        companion object {
            val instance: IsTopProperty = IsTopProperty()
        }
    }
    /**
     * Accessor for the nullable topTime; its getter keeps the usual get prefix, giving
     * getTopTime().
     */
    class TopTimeProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "topTime", "getTopTime()Ljava/lang/Long;", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.topTime
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            // Same cast rule as isTop: only null or a Long is accepted.
            `this`.topTime = value as Long?
        }

        companion object {
            val instance: TopTimeProperty = TopTimeProperty()
        }
    }
    /**
     * Accessor for displayOrder, using the same conversion from Number to Long as the other
     * non-null properties.
     */
    class DisplayOrderProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "displayOrder", "getDisplayOrder()J", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.displayOrder
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            `this`.displayOrder = (value as Number).toLong()
        }

        companion object {
            val instance: DisplayOrderProperty = DisplayOrderProperty()
        }
    }
    /**
     * Accessor for status; get boxes the primitive long that the descriptor declares.
     */
    class StatusProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "status", "getStatus()J", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.status
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            `this`.status = (value as Number).toLong()
        }

        companion object {
            val instance: StatusProperty = StatusProperty()
        }
    }
    /**
     * Accessor for channelStatus, with the same casts as the other non-null accessors.
     */
    class ChannelStatusProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "channelStatus", "getChannelStatus()J", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.channelStatus
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            `this`.channelStatus = (value as Number).toLong()
        }

        companion object {
            val instance: ChannelStatusProperty = ChannelStatusProperty()
        }
    }
    /**
     * Accessor for sortTime; a Double such as 12.7 is truncated to 12L by toLong.
     */
    class SortTimeProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "sortTime", "getSortTime()J", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.sortTime
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            `this`.sortTime = (value as Number).toLong()
        }

        companion object {
            val instance: SortTimeProperty = SortTimeProperty()
        }
    }
    /**
     * Accessor for syncKey; a null value fails the Number cast, as with every non-null accessor.
     */
    class SyncKeyProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "syncKey", "getSyncKey()J", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.syncKey
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            `this`.syncKey = (value as Number).toLong()
        }

        companion object {
            val instance: SyncKeyProperty = SyncKeyProperty()
        }
    }
    /**
     * Accessor for createTime, with the same conversion to Long.
     */
    class CreateTimeProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "createTime", "getCreateTime()J", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.createTime
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            `this`.createTime = (value as Number).toLong()
        }

        companion object {
            val instance: CreateTimeProperty = CreateTimeProperty()
        }
    }
    /**
     * Accessor for lastUpdateTime, the last of the eleven entries in the property map.
     */
    class LastUpdateTimeProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "lastUpdateTime", "getLastUpdateTime()J", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.lastUpdateTime
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            `this`.lastUpdateTime = (value as Number).toLong()
        }

        companion object {
            val instance: LastUpdateTimeProperty = LastUpdateTimeProperty()
        }
    }
    /**
     * A second accessor for channelId, referenced by `$realm$primaryKey`. It has the same name,
     * descriptor and conversion as ChannelIdProperty, so the key can be read or set through
     * either.
     */
    class PrimaryKeyProperty : MutablePropertyAccessor(SubscribedChannelModel::class.java, "channelId", "getChannelId()J", 0) {
        override fun get(receiver: Any?): Any? {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            return `this`.channelId
        }

        override fun set(receiver: Any?, value: Any?) {
            val `this`: SubscribedChannelModel = receiver as SubscribedChannelModel
            // On a managed object this reaches the channelId setter and hits the primary-key
            // guard, so it changes the key only while the object is unmanaged, unless the metadata
            // reports no primary key.
            `this`.channelId = (value as Number).toLong()
        }

        companion object {
            val instance: PrimaryKeyProperty = PrimaryKeyProperty()
        }
    }
}
