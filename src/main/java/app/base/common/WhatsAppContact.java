/*
 * The support WhatsApp contact. Its encrypted number is not part of this code base, so this
 * returns an empty string; nothing in the app reads the value.
 */
package app.base.common;

public final class WhatsAppContact {
    private WhatsAppContact() {
    }

    public static String getEncryptedNumber() {
        return "";
    }
}
