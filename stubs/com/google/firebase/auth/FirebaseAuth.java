// Stand-in for Firebase Authentication, written for this project (no Firebase here).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A sign-in service with its accounts in memory, one per process.
 *
 * E-mail accounts get a random uid; an e-mail can hold only one account. A Google credential
 * signs in the account its ID token names (uid from the "sub" claim, e-mail from "email"),
 * creating it on first use. Tasks complete at once; their listeners, and the auth-state
 * listeners, run later on the main thread.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();

    private final Map<String, FirebaseUser> accountsByUid = new HashMap<>();
    private final Map<String, String> passwordsByUid = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    /** Told when added, and after every sign-in and sign-out. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The signed-in account, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Creates an account and signs it in; fails if the e-mail already has an account. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (isEmpty(email) || isEmpty(password)) return failure("Given String is empty or null");
        if (findByEmail(email) != null) {
            return failure("The email address is already in use by another account.");
        }
        String uid;
        do {
            uid = randomUid();
        } while (accountsByUid.containsKey(uid));
        FirebaseUser user = new FirebaseUser(uid, email.trim());
        accountsByUid.put(uid, user);
        passwordsByUid.put(uid, password);
        return signedIn(user);
    }

    /** Signs in an e-mail account; fails for an unknown e-mail or a wrong password. */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (isEmpty(email) || isEmpty(password)) return failure("Given String is empty or null");
        FirebaseUser user = findByEmail(email);
        if (user == null) {
            return failure("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (!password.equals(passwordsByUid.get(user.getUid()))) {
            return failure("The password is invalid or the user does not have a password.");
        }
        return signedIn(user);
    }

    /** Signs in (creating on first use) the account a Google ID token names. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JsonObject claims = credential == null ? null : readTokenClaims(credential.idToken);
        String uid = claims == null ? null : claimText(claims, "sub");
        if (uid == null) {
            return failure("The supplied auth credential is malformed or has expired.");
        }
        FirebaseUser user = accountsByUid.get(uid);
        if (user == null) {
            user = new FirebaseUser(uid, claimText(claims, "email"));
            accountsByUid.put(uid, user);
        }
        return signedIn(user);
    }

    public synchronized void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyListeners();
        }
    }

    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    private static Task<AuthResult> failure(String message) {
        return Tasks.forException(new Exception(message));
    }

    private void notifyListeners() {
        for (AuthStateListener l : listeners) post(l);
    }

    /** Calls the listener on the main thread later, unless it has been removed by then. */
    private void post(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean stillListening;
            synchronized (this) {
                stillListening = listeners.contains(listener);
            }
            if (stillListening) listener.onAuthStateChanged(this);
        });
    }

    private FirebaseUser findByEmail(String email) {
        String wanted = email.trim().toLowerCase(Locale.ROOT);
        for (FirebaseUser u : accountsByUid.values()) {
            if (u.getEmail() != null && u.getEmail().toLowerCase(Locale.ROOT).equals(wanted)) return u;
        }
        return null;
    }

    /** The claims of a JWT ("header.payload.signature", base64url JSON payload), or null if unreadable. */
    private static JsonObject readTokenClaims(String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.");
        if (parts.length < 2) return null;
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonElement parsed = JsonParser.parseString(json);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String claimText(JsonObject claims, String name) {
        JsonElement e = claims.get(name);
        if (e == null || !e.isJsonPrimitive()) return null;
        String text = e.getAsString();
        return text.isEmpty() ? null : text;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private String randomUid() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 28; i++) sb.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        return sb.toString();
    }
}
