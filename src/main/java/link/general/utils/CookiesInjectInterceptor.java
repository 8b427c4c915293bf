package link.general.utils;

import java.io.IOException;

import link.general.TotalApp;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session cookie with every image request, so protected pictures load.
 */
public class CookiesInjectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Cookie", TotalApp.CookieName + "=" + TotalApp.CookieValue + ";joomla_user_state=logged_in")
                .build();
        return chain.proceed(request);
    }
}
