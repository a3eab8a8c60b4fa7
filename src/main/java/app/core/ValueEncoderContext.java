/*
 * Encodes exactly one value, a String or boolean, through the ObjectEncoder for the current field.
 * reset sets the field descriptor and nesting flag and reopens the context; a second add before
 * the next reset throws EncodingException.
 */
package app.core;

import java.io.IOException;

public class ValueEncoderContext implements ObjectEncoderContext {
    public boolean valueAdded = false;
    public boolean nested = false;
    public FieldDescriptor fieldDescriptor;
    public final ObjectEncoder encoder;

    public ValueEncoderContext(ObjectEncoder encoder) {
        this.encoder = encoder;
    }

    /**
     * Marks the value as taken before encoding, so even if the encoder then fails the context
     * stays used until reset.
     */
    public final void checkNotEncoded() {
        if (valueAdded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        valueAdded = true;
    }

    @Override
    public ObjectEncoderContext add(String value) throws IOException {
        checkNotEncoded();
        encoder.encodeValue(fieldDescriptor, value, nested);
        return this;
    }

    @Override
    public ObjectEncoderContext add(boolean value) throws IOException {
        checkNotEncoded();
        encoder.encodeBoolean(fieldDescriptor, value, nested);
        return this;
    }

    public void reset(FieldDescriptor fieldDescriptor, boolean nested) {
        this.valueAdded = false;
        this.fieldDescriptor = fieldDescriptor;
        this.nested = nested;
    }
}
