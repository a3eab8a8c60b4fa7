/*
 * Holds a message with three repeated nested-message lists (items, groups, sections), two optional
 * nested messages (settings, options), extensions and kept unknown bytes, and converts it to and
 * from a tagged binary stream. Reading goes through PARSER into the stream constructor, which
 * fills private lists and freezes them at the end. writeTo emits fields 3, 4, 5, 30 and 32 in that
 * order, then extensions, then the unknown bytes. The Builder gathers values in copy-on-write
 * lists, and buildPartial hands those lists to the new message. Presence of settings and options
 * lives in bitField0, and size and initialization results are cached after their first
 * computation.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContentBundle extends MessageBase.ExtendableMessage<ContentBundle> implements ExtendableView {
   /**
    * Shared empty instance. It is built with the no-init constructor, so its lists stay null until
    * the static block fills them. merge compares against this object by identity to skip work.
    */
   public static final ContentBundle DEFAULT_INSTANCE = new ContentBundle(true);
   /**
    * Each parse creates a new message through the stream constructor; a failure there carries the
    * partly filled message with it.
    */
   public static MessageParser<ContentBundle> PARSER = new ParserBase<ContentBundle>() {
      @Override
      public ContentBundle parsePartialFrom(CodedInput input, ExtensionRegistry registry) throws MessageParseException {
         return new ContentBundle(input, registry, null);
      }
   };
   /**
    * Presence bits: 1 means settings was set and 2 means options was set. For example, 3 means
    * both and 2 means only options. Lists have no bit; they count as present when non-empty.
    */
   public int bitField0;
   public List<BundleItem> items;
   public List<BundleGroup> groups;
   public List<BundleSection> sections;
   public BundleSettings settings;
   public BundleOptions options;
   /**
    * Cached result of isInitialized: -1 not yet computed, 0 false, 1 true.
    */
   public byte memoizedIsInitialized;
   /**
    * Cached byte count from getSerializedSize, -1 until first computed. Nothing in this class
    * resets it, so later calls return the count from the first computation.
    */
   public int memoizedSize;
   /**
    * Bytes of fields this class does not recognise, kept so writeTo can emit them again unchanged.
    */
   public final ByteSequence unknownFields;

   static {
      // Runs after DEFAULT_INSTANCE and PARSER are created, giving the default instance empty
      // lists and default nested messages.
      DEFAULT_INSTANCE.initFields();
   }

   /**
    * Takes only the unknown fields from the builder; buildPartial sets every other field
    * afterwards through the static assign helpers.
    */
   public ContentBundle(MessageBase.ExtendableBuilder<ContentBundle, ?> builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
      this.memoizedSize = -1;
      this.unknownFields = builder.getUnknownFields();
   }

   /**
    * Leaves the lists and nested messages null and the bits at zero; the default instance calls
    * initFields afterwards.
    */
   public ContentBundle(boolean noInit) {
      this.memoizedIsInitialized = -1;
      this.memoizedSize = -1;
      this.unknownFields = ByteSequence.EMPTY;
   }

   /**
    * These static setters and the matching getters below let the Builder read and write this
    * message's fields; each one returns the value it stored or read.
    */
   public static List assignItems(ContentBundle bundle, List items) {
      bundle.items = items;
      return bundle.items;
   }

   public static List assignGroups(ContentBundle bundle, List groups) {
      bundle.groups = groups;
      return bundle.groups;
   }

   public static List assignSections(ContentBundle bundle, List sections) {
      bundle.sections = sections;
      return bundle.sections;
   }

   public static BundleSettings assignSettings(ContentBundle bundle, BundleSettings settings) {
      bundle.settings = settings;
      return bundle.settings;
   }

   public static BundleOptions assignOptions(ContentBundle bundle, BundleOptions options) {
      bundle.options = options;
      return bundle.options;
   }

   public static int assignBitField(ContentBundle bundle, int bits) {
      bundle.bitField0 = bits;
      return bundle.bitField0;
   }

   public static List itemsOf(ContentBundle bundle) {
      return bundle.items;
   }

   public static List groupsOf(ContentBundle bundle) {
      return bundle.groups;
   }

   public static List sectionsOf(ContentBundle bundle) {
      return bundle.sections;
   }

   public static ByteSequence unknownFieldsOf(ContentBundle bundle) {
      return bundle.unknownFields;
   }

   public static ContentBundle getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public ContentBundle getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Sets the empty starting values that the parse constructor and the default instance rely on.
    * Collections.emptyList is immutable, so the parser and builder replace it before adding.
    */
   private void initFields() {
      this.items = Collections.emptyList();
      this.groups = Collections.emptyList();
      this.sections = Collections.emptyList();
      this.settings = BundleSettings.getDefaultInstance();
      this.options = BundleOptions.getDefaultInstance();
   }

   public static ContentBundle.Builder newBuilder() {
      return ContentBundle.Builder.create();
   }

   /**
    * Merging into a fresh builder shares the message's lists rather than copying them; the first
    * change to the builder then makes a copy.
    */
   public static ContentBundle.Builder builderFrom(ContentBundle bundle) {
      return newBuilder().merge(bundle);
   }

   public static ContentBundle parseFrom(InputStream stream, ExtensionRegistry registry) throws IOException {
      return PARSER.parseFrom(stream, registry);
   }

   /**
    * Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() - 1.
    */
   public BundleItem getItem(int index) {
      return this.items.get(index);
   }

   public int getItemCount() {
      return this.items.size();
   }

   /**
    * Returns the stored list itself. After parsing or buildPartial it is an unmodifiable or empty
    * immutable list.
    */
   public List<BundleItem> getItemList() {
      return this.items;
   }

   public BundleGroup getGroup(int index) {
      return this.groups.get(index);
   }

   public int getGroupCount() {
      return this.groups.size();
   }

   public List<BundleGroup> getGroupList() {
      return this.groups;
   }

   public BundleSection getSection(int index) {
      return this.sections.get(index);
   }

   public int getSectionCount() {
      return this.sections.size();
   }

   public List<BundleSection> getSectionList() {
      return this.sections;
   }

   /**
    * Returns the default instance, not null, when settings was never set; use hasSettings to tell
    * the two cases apart.
    */
   public BundleSettings getSettings() {
      return this.settings;
   }

   /**
    * Tests bit 1 of bitField0. The parser sets it on reading field 30, and buildPartial sets it
    * from builder bit 8.
    */
   public boolean hasSettings() {
      boolean present;
      if ((this.bitField0 & 1) == 1) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }

   public BundleOptions getOptions() {
      return this.options;
   }

   /**
    * Tests bit 2. The parser sets it for field 32, and buildPartial sets it from builder bit 16.
    */
   public boolean hasOptions() {
      boolean present;
      if ((this.bitField0 & 2) == 2) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }

   /**
    * Checks each item, group and section, then settings when present, then extensions, stopping at
    * the first failure. The outcome is stored in memoizedIsInitialized, so later calls return at
    * once.
    */
   @Override
   public final boolean isInitialized() {
      byte state = this.memoizedIsInitialized;
      if(state == 1) {
         return true;
      } else if(state == 0) {
         return false;
      } else {
         int index;
         for(index = 0; index < this.getItemCount(); ++index) {
            if(!this.getItem(index).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }
         }

         for(index = 0; index < this.getGroupCount(); ++index) {
            if(!this.getGroup(index).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }
         }

         for(index = 0; index < this.getSectionCount(); ++index) {
            if(!this.getSection(index).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }
         }

         if(this.hasSettings() && !this.getSettings().isInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else if(!this.extensionsAreInitialized()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }
   }

   /**
    * Sums the encoded size of each list element and each present nested message under its field
    * number, then adds the extension and unknown-field bytes. With bitField0 = 2, only options is
    * counted among the two singular fields.
    */
   @Override
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;

         int index;
         for(index = 0; index < this.items.size(); ++index) {
            size += CodedOutput.computeMessageSize(3, this.items.get(index));
         }

         for(index = 0; index < this.groups.size(); ++index) {
            size += CodedOutput.computeMessageSize(4, this.groups.get(index));
         }

         for(index = 0; index < this.sections.size(); ++index) {
            size += CodedOutput.computeMessageSize(5, this.sections.get(index));
         }

         int withSettings = size;
         if((this.bitField0 & 1) == 1) {
            withSettings = size + CodedOutput.computeMessageSize(30, this.settings);
         }

         size = withSettings;
         if((this.bitField0 & 2) == 2) {
            size = withSettings + CodedOutput.computeMessageSize(32, this.options);
         }

         size = size + this.extensionsSerializedSize() + this.unknownFields.size();
         this.memoizedSize = size;
         return size;
      }
   }

   @Override
   public MessageParser<ContentBundle> getParserForType() {
      return PARSER;
   }

   @Override
   public void writeTo(CodedOutput output) throws IOException {
      // Fills memoizedSize before any bytes are written; the returned value is not needed here.
      this.getSerializedSize();
      MessageBase.ExtendableMessage<ContentBundle>.ExtensionWriter extensionWriter = this.newExtensionWriter();
      int index;
      // Fields are written in the same order and under the same numbers that getSerializedSize
      // counted.
      for(index = 0; index < this.items.size(); ++index) {
         output.writeMessage(3, this.items.get(index));
      }

      for(index = 0; index < this.groups.size(); ++index) {
         output.writeMessage(4, this.groups.get(index));
      }

      for(index = 0; index < this.sections.size(); ++index) {
         output.writeMessage(5, this.sections.get(index));
      }

      if((this.bitField0 & 1) == 1) {
         output.writeMessage(30, this.settings);
      }

      if((this.bitField0 & 2) == 2) {
         output.writeMessage(32, this.options);
      }

      // Extensions go after the regular fields, bounded by the 200 passed to writeUntil, and the
      // kept unknown bytes go last.
      extensionWriter.writeUntil(200, output);
      output.writeRawBytes(this.unknownFields);
   }

   @Override
   public ContentBundle.Builder newBuilderForType() {
      return newBuilder();
   }

   @Override
   public ContentBundle.Builder toBuilder() {
      return builderFrom(this);
   }

   public ContentBundle(MessageBase.ExtendableBuilder builder, ConstructorTag tag) {
      this(builder);
   }

   public ContentBundle(CodedInput input, ExtensionRegistry registry, ConstructorTag tag) throws MessageParseException {
      this(input, registry);
   }

   /**
    * Reads tags until readTag returns 0 or parseUnknownField returns false. Each tag is the field
    * number shifted left three bits plus wire type 2 for length-delimited data: 3<<3|2 = 26 for
    * items, 34 and 42 for groups and sections, 30<<3|2 = 242 for settings and 32<<3|2 = 258 for
    * options.
    */
   public ContentBundle(CodedInput input, ExtensionRegistry registry) throws MessageParseException {
      this.memoizedIsInitialized = -1;
      this.memoizedSize = -1;
      this.initFields();
      ByteSequence.Output unknownOutput = ByteSequence.newOutput();
      // Unrecognised fields are copied into this buffer, which becomes unknownFields once parsing
      // stops, whether it succeeds or fails.
      CodedOutput unknownFieldsOutput = CodedOutput.newInstance(unknownOutput, 1);
      int done = 0;
      // bits 1, 2 and 4 mark the lists that were replaced by mutable copies while parsing
      int mutableBits = 0;

      while(done == 0) {
         try {
            try {
               int tag = input.readTag();
               if(tag != 0) {
                  if(tag == 26) {
                     // The first items tag swaps the immutable empty list for a new ArrayList and
                     // marks bit 1; later items tags append to that list.
                     if((mutableBits & 1) != 1) {
                        this.items = new ArrayList();
                        mutableBits |= 1;
                     }

                     this.items.add(input.readMessage(BundleItem.PARSER, registry));
                     continue;
                  }

                  if(tag == 34) {
                     if((mutableBits & 2) != 2) {
                        this.groups = new ArrayList();
                        mutableBits |= 2;
                     }

                     this.groups.add(input.readMessage(BundleGroup.PARSER, registry));
                     continue;
                  }

                  if(tag == 42) {
                     if((mutableBits & 4) != 4) {
                        this.sections = new ArrayList();
                        mutableBits |= 4;
                     }

                     this.sections.add(input.readMessage(BundleSection.PARSER, registry));
                     continue;
                  }

                  BundleOptions.Builder optionsBuilder = null;
                  BundleSettings.Builder settingsBuilder = null;
                  // A repeated settings field is merged into the earlier one rather than replacing
                  // it: the earlier value becomes a builder, the new value is merged in, and the
                  // result is rebuilt.
                  if(tag == 242) {
                     if((this.bitField0 & 1) == 1) {
                        settingsBuilder = this.settings.toBuilder();
                     }

                     this.settings = input.readMessage(BundleSettings.PARSER, registry);
                     if(settingsBuilder != null) {
                        settingsBuilder.merge(this.settings);
                        this.settings = settingsBuilder.buildPartial();
                     }

                     this.bitField0 |= 1;
                     continue;
                  }

                  // Same merge-on-repeat handling as settings, using presence bit 2.
                  if(tag == 258) {
                     if((this.bitField0 & 2) == 2) {
                        optionsBuilder = this.options.toBuilder();
                     }

                     this.options = input.readMessage(BundleOptions.PARSER, registry);
                     if(optionsBuilder != null) {
                        optionsBuilder.merge(this.options);
                        this.options = optionsBuilder.buildPartial();
                     }

                     this.bitField0 |= 2;
                     continue;
                  }

                  // Any other tag is kept as an unknown field; when parseUnknownField returns
                  // false, parsing stops as it does for tag 0.
                  if(this.parseUnknownField(input, unknownFieldsOutput, registry, tag)) {
                     continue;
                  }
               }

               done = 1;
            } catch (MessageParseException e) {
               // Attaches the partly built message so a caller such as Builder.mergeFrom can keep
               // what was already read.
               throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
               // Plain I/O errors are rethrown as MessageParseException with the same text and the
               // partial message attached.
               throw (new MessageParseException(e.getMessage())).setUnfinishedMessage(this);
            }
         } catch (Throwable e) {
            if((mutableBits & 1) == 1) {
               this.items = Collections.unmodifiableList(this.items);
            }

            if((mutableBits & 2) == 2) {
               this.groups = Collections.unmodifiableList(this.groups);
            }

            if((mutableBits & 4) == 4) {
               this.sections = Collections.unmodifiableList(this.sections);
            }

            // A flush failure is swallowed; the finally block stores the buffered bytes either
            // way.
            try {
               unknownFieldsOutput.flush();
            } catch (IOException ignored) {
            } finally {
               this.unknownFields = unknownOutput.toByteSequence();
            }

            this.makeExtensionsImmutable();
            throw e;
         }
      }

      // Lists replaced during parsing are wrapped as unmodifiable. Lists that were never touched
      // are still the immutable empty lists from initFields.
      if((mutableBits & 1) == 1) {
         this.items = Collections.unmodifiableList(this.items);
      }

      if((mutableBits & 2) == 2) {
         this.groups = Collections.unmodifiableList(this.groups);
      }

      if((mutableBits & 4) == 4) {
         this.sections = Collections.unmodifiableList(this.sections);
      }

      try {
         unknownFieldsOutput.flush();
      } catch (IOException ignored) {
      } finally {
         this.unknownFields = unknownOutput.toByteSequence();
      }

      this.makeExtensionsImmutable();
   }

   /**
    * The builder's bits differ from the message's. Bits 1, 2 and 4 mean the items, groups and
    * sections lists are private mutable copies; bits 8 and 16 mean settings and options were set.
    */
   public static final class Builder extends MessageBase.ExtendableBuilder<ContentBundle, ContentBundle.Builder> implements ExtendableView {
      public int bitField0;
      public List<BundleItem> items = Collections.emptyList();
      public List<BundleGroup> groups = Collections.emptyList();
      public List<BundleSection> sections = Collections.emptyList();
      public BundleSettings settings;
      public BundleOptions options;

      public Builder() {
         this.settings = BundleSettings.getDefaultInstance();
         this.options = BundleOptions.getDefaultInstance();
         this.initFields();
      }

      public static ContentBundle.Builder create() {
         return createBuilder();
      }

      public static ContentBundle.Builder createBuilder() {
         return new ContentBundle.Builder();
      }

      /**
       * Copy-on-write: a list shared with a message, or still the empty list, is copied into a new
       * ArrayList before the first change, so its source is left untouched.
       */
      private void ensureItemsMutable() {
         if((this.bitField0 & 1) != 1) {
            this.items = new ArrayList(this.items);
            this.bitField0 |= 1;
         }

      }

      private void ensureGroupsMutable() {
         if((this.bitField0 & 2) != 2) {
            this.groups = new ArrayList(this.groups);
            this.bitField0 |= 2;
         }

      }

      private void ensureSectionsMutable() {
         if((this.bitField0 & 4) != 4) {
            this.sections = new ArrayList(this.sections);
            this.bitField0 |= 4;
         }

      }

      private void initFields() {
      }

      @Override
      public ContentBundle.Builder mergeFrom(CodedInput input, ExtensionRegistry registry) throws IOException {
         ContentBundle partial = null;

         ContentBundle parsed;
         try {
            parsed = ContentBundle.PARSER.parsePartialFrom(input, registry);
         } catch (MessageParseException e) {
            partial = (ContentBundle)e.getUnfinishedMessage();
            throw e;
         } finally {
            if(partial != null) {
               this.merge(partial);
            }

         }

         if(parsed != null) {
            this.merge(parsed);
         }

         return this;
      }

      @Override
      public ContentBundle.Builder merge(ContentBundle other) {
         if(other == ContentBundle.getDefaultInstance()) {
            return this;
         } else {
            if(!ContentBundle.itemsOf(other).isEmpty()) {
               // An empty list here takes the other message's list by reference, and the mutable
               // bit is cleared (&= -2 clears bit 1). For example, merging A and then B: A's items
               // are shared, then B's items force a copy of A's into a new ArrayList before the
               // append.
               if(this.items.isEmpty()) {
                  this.items = ContentBundle.itemsOf(other);
                  this.bitField0 &= -2;
               } else {
                  this.ensureItemsMutable();
                  this.items.addAll(ContentBundle.itemsOf(other));
               }
            }

            if(!ContentBundle.groupsOf(other).isEmpty()) {
               if(this.groups.isEmpty()) {
                  this.groups = ContentBundle.groupsOf(other);
                  this.bitField0 &= -3;
               } else {
                  this.ensureGroupsMutable();
                  this.groups.addAll(ContentBundle.groupsOf(other));
               }
            }

            if(!ContentBundle.sectionsOf(other).isEmpty()) {
               if(this.sections.isEmpty()) {
                  this.sections = ContentBundle.sectionsOf(other);
                  this.bitField0 &= -5;
               } else {
                  this.ensureSectionsMutable();
                  this.sections.addAll(ContentBundle.sectionsOf(other));
               }
            }

            if(other.hasSettings()) {
               this.setSettings(other.getSettings());
            }

            if(other.hasOptions()) {
               this.setOptions(other.getOptions());
            }

            this.mergeExtensionFields(other);
            this.setUnknownFields(this.getUnknownFields().concat(ContentBundle.unknownFieldsOf(other)));
            return this;
         }
      }

      /**
       * When settings was already set to a non-default value, the new value is merged into it;
       * otherwise it replaces it. Either way, bit 8 is set.
       */
      public ContentBundle.Builder setSettings(BundleSettings value) {
         if((this.bitField0 & 8) == 8 && this.settings != BundleSettings.getDefaultInstance()) {
            this.settings = BundleSettings.builderFrom(this.settings).merge(value).buildPartial();
         } else {
            this.settings = value;
         }

         this.bitField0 |= 8;
         return this;
      }

      public ContentBundle.Builder setOptions(BundleOptions value) {
         if((this.bitField0 & 16) == 16 && this.options != BundleOptions.getDefaultInstance()) {
            this.options = BundleOptions.builderFrom(this.options).merge(value).buildPartial();
         } else {
            this.options = value;
         }

         this.bitField0 |= 16;
         return this;
      }

      @Override
      public ContentBundle build() {
         ContentBundle result = this.buildPartial();
         if(result.isInitialized()) {
            return result;
         } else {
            throw MessageCore.BuilderCore.newUninitializedException(result);
         }
      }

      /**
       * Freezes any private list copies, gives the same lists to the message and clears the
       * builder's mutable bits, so later builder changes copy first and never reach the built
       * message. Builder bit 8 maps to message bit 1 and bit 16 to bit 2. For example, builder
       * bits 25 (1|8|16) freeze items, leave the builder at 24 and give the message 3.
       */
      public ContentBundle buildPartial() {
         ContentBundle result = new ContentBundle(this, null);
         int fromBits = this.bitField0;
         int toBits = 1;
         if((fromBits & 1) == 1) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField0 &= -2;
         }

         ContentBundle.assignItems(result, this.items);
         if((this.bitField0 & 2) == 2) {
            this.groups = Collections.unmodifiableList(this.groups);
            this.bitField0 &= -3;
         }

         ContentBundle.assignGroups(result, this.groups);
         if((this.bitField0 & 4) == 4) {
            this.sections = Collections.unmodifiableList(this.sections);
            this.bitField0 &= -5;
         }

         ContentBundle.assignSections(result, this.sections);
         // toBits starts at 1 and drops to 0 when settings was never set.
         if((fromBits & 8) != 8) {
            toBits = 0;
         }

         ContentBundle.assignSettings(result, this.settings);
         if((fromBits & 16) == 16) {
            toBits |= 2;
         }

         ContentBundle.assignOptions(result, this.options);
         ContentBundle.assignBitField(result, toBits);
         return result;
      }

      @Override
      public ContentBundle.Builder clone() {
         return createBuilder().merge(this.buildPartial());
      }
   }
}
