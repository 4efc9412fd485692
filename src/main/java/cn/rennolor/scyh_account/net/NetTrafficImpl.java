/*
 * Each public method only names its endpoint, its form fields and how to parse the answer, and
 * call does the rest. The request runs on a cached thread pool shared by every instance. Both
 * callbacks are posted to the main looper, so callers may touch views from them. Any status other
 * than 200, not only 400, goes to onFailure with the first line of the error body. An IOException
 * goes there as the lib_net_error text carrying the exception message.
 */
package cn.rennolor.scyh_account.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.rennolor.scyh_account.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The account server's client. Each call is a POST of form fields to the server's /<call>, at the
 * address of the lib_server setting (the system property scyh.server, when set, takes its place).
 * The answer is one line; a refused call (status 400) gives its message to onFailure.
 */
public class NetTrafficImpl {
    /**
     * A cached pool starts a new thread for each concurrent call when no idle thread is free.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetTrafficImpl(Context context) {
        this.context = context;
    }

    /**
     * 0 when no account has the phone, 1 when one has.
     */
    public void userCheck(ITrafficCallback<Integer> callback, String phone) {
        call("userCheck", callback, Integer::valueOf, "phone", phone);
    }

    public void sendCode(ITrafficCallback<Boolean> callback, String phone) {
        // Boolean.valueOf gives true only for "true" in any letter case, so any other answer, null
        // included, is false.
        call("sendCode", callback, Boolean::valueOf, "phone", phone);
    }

    public void checkCode(ITrafficCallback<Boolean> callback, String phone, String code) {
        call("checkCode", callback, Boolean::valueOf, "phone", phone, "code", code);
    }

    public void register(ITrafficCallback<Boolean> callback, String phone, String password) {
        call("register", callback, Boolean::valueOf, "phone", phone, "password", password);
    }

    public void resetPassword(ITrafficCallback<Boolean> callback, String phone, String password) {
        call("resetPassword", callback, Boolean::valueOf, "phone", phone, "password", password);
    }

    public void modifyPhone(ITrafficCallback<Boolean> callback, String accountId, String phone) {
        call("modifyPhone", callback, Boolean::valueOf, "id", accountId, "phone", phone);
    }

    /**
     * Gives the account as JSON.
     */
    public void login(ITrafficCallback<String> callback, String account, String password) {
        // The answer line is handed on unparsed.
        call("login", callback, answer -> answer, "account", account, "password", password);
    }

    private <T> void call(String name, ITrafficCallback<T> callback, Function<String, T> parse, String... fields) {
        // Read on the calling thread, before the hop to the pool. The call name is appended
        // directly to this base, so the base must end with a slash.
        String server = System.getProperty("scyh.server", context.getString(R.string.lib_server));
        EXECUTOR.execute(() -> {
            try {
                StringBuilder form = new StringBuilder();
                // fields alternates names and values and must have an even length. Names go in
                // unencoded and values are URL-encoded as UTF-8, so a code "a b" becomes code=a+b.
                for (int i = 0; i < fields.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                            .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                }
                // setDoOutput below makes this a POST, with the form as its body.
                HttpURLConnection connection = (HttpURLConnection) new URL(server + name).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Sends the request and blocks until the status arrives, within the timeouts set
                // above.
                int status = connection.getResponseCode();
                // Only the first line is kept, and an empty body gives null.
                String answer = readLine(status == 200 ? connection.getInputStream() : connection.getErrorStream());
                // Parsing runs inside this main-thread runnable, not on the pool thread.
                mainHandler.post(() -> {
                    if (status == 200) callback.onSuccess(parse.apply(answer));
                    else callback.onFailure(answer);
                });
            } catch (IOException e) {
                // Timeouts and connection errors arrive here as IOException, and the lib_net_error
                // string takes the exception message as its argument.
                mainHandler.post(() -> callback.onFailure(context.getString(R.string.lib_net_error, e.getMessage())));
            }
        });
    }

    private static String readLine(InputStream in) throws IOException {
        // Closing the reader also closes the connection's stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return reader.readLine();
        }
    }

    /**
     * Both methods run on the main thread. onFailure's text is the server's line or the formatted
     * network error.
     */
    public interface ITrafficCallback<T> {
        void onSuccess(T bean);

        void onFailure(String ex);
    }
}
