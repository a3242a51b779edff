/*
 * Turns a URL with the "tarot" scheme into a Command and runs it. dispatch calls parseUrl, which
 * decodes the URL and checks its scheme. It then copies the query parameters, plus an optional
 * upstream value, into a JSONObject and passes that with the host to parseJson. parseJson picks
 * the Command class registered for that host in sCommandRepo and lets fastjson fill its fields.
 * Empty input, another scheme or an unknown host yields a DefaultCommand, and any exception is
 * logged and turned into false.
 */
package com.client.tarot.android.command;

import app.logging.XlogHttpLogger;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

public class CommandDispatcher {
    public static final String goUrlPrefix = "tarot";
    /**
     * Host-to-class registry, filled once by the static block and only read afterwards. Keys match
     * case-sensitively, and several hosts share a class, such as advisor_list and
     * advisor_service_list.
     */
    private static final HashMap<String, Class<? extends Command>> sCommandRepo = new HashMap<>();

    static {
        sCommandRepo.put("login_page", Commands.LoginPageCommand.class);
        sCommandRepo.put("home_page", Commands.HomeTabCommand.class);
        sCommandRepo.put("advisor_list", Commands.AdvisorsTabCommand.class);
        sCommandRepo.put("advisor_service_list", Commands.AdvisorsTabCommand.class);
        sCommandRepo.put("listeners_list", Commands.ListenersTabCommand.class);
        sCommandRepo.put("service_list", Commands.ServiceTabCommand.class);
        sCommandRepo.put("service_detail", Commands.CeremonyDetailCommand.class);
        sCommandRepo.put("advisor_home_page", Commands.AdvisorHomePageCommand.class);
        sCommandRepo.put("h5_open_inside", Commands.H5OpenInside.class);
        sCommandRepo.put("h5_open_outside", Commands.H5OpenOutside.class);
        sCommandRepo.put("open_today_tarot", Commands.OpenTodayTarotCommand.class);
        sCommandRepo.put("order_list", Commands.OrderListCommand.class);
        sCommandRepo.put("order_detail", Commands.OrderDetailCommand.class);
        sCommandRepo.put("message_list", Commands.MessageListCommand.class);
        sCommandRepo.put("mine_tab", Commands.MineTabCommand.class);
        sCommandRepo.put("help_center", Commands.HelpCenterCommand.class);
        sCommandRepo.put("payment", Commands.PaymentCommand.class);
        sCommandRepo.put("tarot_live_chat", Commands.TarotLiveChatCommand.class);
        sCommandRepo.put("report_behavior", Commands.ReportBehaviorCommand.class);
        sCommandRepo.put("report_event", Commands.ReportEventCommand.class);
        sCommandRepo.put("open_flutter_page", Commands.OpenFlutterPageCommand.class);
        sCommandRepo.put("send_candles_success", Commands.SendCandlesSuccessCommand.class);
        sCommandRepo.put("posts_detail", Commands.PostsDetailCommand.class);
        sCommandRepo.put("whisper_detail", Commands.WhisperDetailCommand.class);
        sCommandRepo.put("show_birthday_select_popup", Commands.ShowBirthdaySelectPopupCommand.class);
        sCommandRepo.put("oasis_list", Commands.OasisTabCommand.class);
        sCommandRepo.put("whisper_list", Commands.WhisperTabCommand.class);
        sCommandRepo.put("horoscope_page", Commands.HoroscopePageCommand.class);
        sCommandRepo.put("im_chat", Commands.IMChatPageCommand.class);
        sCommandRepo.put("card_package_list", Commands.CardPackagePageCommand.class);
        sCommandRepo.put("update_avatar_command", Commands.UpdateAvatarSuccessCommand.class);
        sCommandRepo.put("select_pic", Commands.SelectPicCommand.class);
        sCommandRepo.put("subscription_page", Commands.SubscriptionCommand.class);
        sCommandRepo.put("mine_page", Commands.MinePageCommand.class);
        sCommandRepo.put("direct_pay", Commands.DirectPayCommand.class);
        sCommandRepo.put("candle_page", Commands.CandleTabCommand.class);
        sCommandRepo.put("reading_place", Commands.ReadingPlaceOrderCommand.class);
    }

    /**
     * Same as the three-argument dispatch with no upstream value.
     */
    public static boolean dispatch(Context context, String str) {
        return dispatch(context, str, null);
    }

    private static String getFinalUrl(String url, String upstream) {
        if (upstream != null && !upstream.isEmpty()) {
            if (url.contains("?")) {
                url = url + "&upstream=" + upstream;
            } else {
                url = url + "?upstream=" + upstream;
            }
        }
        return url;
    }

    /**
     * The JSON object is serialized and re-parsed so fastjson maps each key onto the matching
     * field of cls. A null object becomes an empty one, which gives a command with default fields.
     */
    private static Command parseJson(@NonNull String str, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        Class cls = sCommandRepo.get(str);
        if (cls == null) {
            return new Commands.DefaultCommand();
        }
        return (Command) JSON.parseObject(jSONObject.toString(), cls);
    }

    /**
     * Returns the index just past the '?' or '&' that starts name=, or -1 if there is none. Only
     * the first '?' and the '&' characters after it are checked. For example, "x?a=1&url=y" skips
     * "a=1", finds '&' at 5 and returns 6.
     */
    private static int indexOfQueryParam(String s, String name) {
        int i = s.indexOf('?');
        while (i >= 0) {
            if (s.startsWith(name + "=", i + 1)) {
                return i + 1;
            }
            i = s.indexOf('&', i + 1);
        }
        return -1;
    }

    /**
     * Percent-decoding runs before Uri.parse, so an encoded ?, & or = in the input becomes query
     * syntax. A malformed escape throws IllegalArgumentException, which dispatch catches.
     */
    private static Command parseUrl(String str, String upstream) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(str)) {
            return new Commands.DefaultCommand();
        }
        String decode = URLDecoder.decode(str, "GBK");
        Uri parse = Uri.parse(decode);
        // The scheme comparison is exact, so a null scheme or a difference in case gives a
        // DefaultCommand.
        if (!TextUtils.equals(parse.getScheme(), goUrlPrefix)) {
            return new Commands.DefaultCommand();
        }
        String host = parse.getHost();
        Set<String> queryParameterNames = parse.getQueryParameterNames();
        JSONObject jSONObject = new JSONObject();
        for (String next : queryParameterNames) {
            // H5 commands take everything after "url=" as the target, so nested query strings stay intact
            if ("url".equals(next) && ("h5_open_inside".equals(host) || "h5_open_outside".equals(host) || "h5_open_inside_dialog".equals(host))) {
                int urlIndex = indexOfQueryParam(decode, "url");
                String substring = urlIndex < 0 ? "" : decode.substring(urlIndex + 4);
                if (!TextUtils.isEmpty(substring)) {
                    jSONObject.put(next, substring.trim());
                }
            } else {
                jSONObject.put(next, parse.getQueryParameter(next));
            }
        }
        // This is written after the loop, so a non-empty upstream argument replaces any upstream
        // query parameter.
        if (!TextUtils.isEmpty(upstream)) {
            jSONObject.put("upstream", upstream);
        }
        // The host, not any action parameter, selects the class, and mAction is set only if the
        // query carries an action key.
        return parseJson(host, jSONObject);
    }

    public static boolean dispatch(Context context, String url, String upstream) {
        XlogHttpLogger.logInfo(CommandDispatcher.class.getName(), "====dispatch=======" + url);
        try {
            // Parse failures and exceptions thrown by execute all land in the catch below and
            // yield false.
            return parseUrl(url, upstream).execute(context);
        } catch (Exception e) {
            XlogHttpLogger.logInfo(CommandDispatcher.class.getName(), new StringBuilder().append("====dispatch====error====").append(url).append("====").append(e.getMessage()).toString());
            return false;
        }
    }
}
