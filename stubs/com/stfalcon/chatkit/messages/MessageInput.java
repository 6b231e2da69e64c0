/*
 * Stand-in for ChatKit's MessageInput (a UI library not served here): only the two listener
 * interfaces the chat screen implements.
 */
package com.stfalcon.chatkit.messages;

public class MessageInput {

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
