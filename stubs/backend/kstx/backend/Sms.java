// Part of the backend stand-in (see Backend.java): the SMS gateway.
package kstx.backend;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** The SMS gateway stand-in: a 4-digit code per phone and code type, "sent" to stdout. */
public class Sms {
    private static final Map<String, String> codes = new ConcurrentHashMap<>(), last = new ConcurrentHashMap<>();
    private static final Random rnd = new Random();

    static void send(String phone, String type) {
        String c = String.format("%04d", rnd.nextInt(10000));
        codes.put(phone + "|" + type, c);
        last.put(phone, c);
        System.out.println("SMS to " + phone + ": " + c);
    }

    /** The last code sent to the phone, as a person reads it off the log; null when none. */
    public static String lastCode(String phone) {
        return last.get(phone);
    }

    /** Checks the code for phone and type; a right code is used up. */
    static boolean use(String phone, String type, String code) {
        return !code.isEmpty() && codes.remove(phone + "|" + type, code);
    }
}
