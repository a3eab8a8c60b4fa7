/*
 * Parses a message of the given type from an InputStream, a CodedInputStream, a delimited
 * InputStream or a ByteString, each resolved against an extension registry, and reports failure
 * with ParseFailure.
 */
package app.core;

import java.io.InputStream;

/**
 * Abstract interface for parsing Protocol Messages.
 */
public interface MessageParser<MessageType> {

    MessageType parseFrom(InputStream input, ExtensionRegistry extensionRegistry)
            throws ParseFailure;

    MessageType parseFrom(CodedInputStream input, ExtensionRegistry extensionRegistry)
            throws ParseFailure;

    MessageType parseDelimitedFrom(InputStream input, ExtensionRegistry extensionRegistry)
            throws ParseFailure;

    MessageType parseFrom(ByteString data, ExtensionRegistry extensionRegistry)
            throws ParseFailure;
}
