package ru.fensazo.android.podcaster_core.api.responses;

import android.app.Fragment;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.fensazo.android.podcaster_core.basemodels.CaptchaObject;

/**
 * Абстрактный класс для обработки ответов с сервера
 *
 * @param <T> - Тип объекта, который будет запрошен и
 *            выброшении исключений
 */
public abstract class ResponseCallback<T> implements Callback<T> {
    public static final String RESPONSE_KEY = "X-Pagination-Key";
    public static final String RESPONSE_CUR_PAGE = "X-Pagination-Current-Page";
    public static final String RESPONSE_PER_PAGE = "X-Pagination-Per-Page";
    public static final String RESPONSE_ITEMS_COUNT = "X-Pagination-Total-Count";
    public static final String RESPONSE_PAGE_COUNT = "X-Pagination-Page-Count";
    public static final String RESPONSE_LINK = "Link";

    /**
     * This list is shared by all instances. A code added here gets a callback only if a pagination
     * header is present or the switch in successAction handles that code.
     */
    public static ArrayList<Integer> successCodes = new ArrayList<Integer>() {{
        add(200);
        add(201);
        add(202);
    }};

    private static long lastFail;

    /**
     * This is used only to decide whether releaseUi runs after a network failure.
     */
    protected final Fragment fragment;

    public ResponseCallback() {
        this.fragment = null;
    }

    public ResponseCallback(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Вызывается при удачно завершенном запросе
     *
     * @param model - объект, запрашиваемый на сервере
     *              для синхронизации с пользовательским интерфейсом
     */
    public abstract void onSuccess(T model);

    /**
     * Вызывается при удачно завершенном запросе
     * с расщирением для запроса страниц.
     * Вызывается, если в заголовке найден X-Pagination-Page-Count
     *
     * @param model     - объект, запрашиваемый на сервере
     *                  для синхронизации с пользовательским интерфейсом
     * @param pageCount - количество страниц, которое доступно в запросе
     */
    public void onSuccess(T model, int pageCount) {
        // Each wider overload falls back to the narrower one. A subclass that overrides only
        // onSuccess(T) still receives paged responses.
        onSuccess(model);
    }

    /**
     * Вызывается при удачно завершенном запросе
     * с расширением для запроса страниц.
     * Вызывается, если в заголовке найден X-Pagination-Total-Count
     *
     * @param model      - объект, запрашиваемый на сервере
     *                   для синхронизации с пользовательским интерфейсом
     * @param totalCount - общее количество записей,
     *                   которое доступно в запросе
     */
    public void onSuccess(T model, int pageCount, int totalCount) {
        onSuccess(model, pageCount);
    }

    /**
     * Вызывается при удачно завершенном запросе
     * с расширением для запроса страниц.
     * Вызывается, если получено значение заголовка X-Pagination-Key
     *
     * @param model - объект, запрашиваемый на сервере
     *              для синхронизации с пользовательским интерфейсом
     * @param key   - значение заголовка X-Pagination-Key
     */
    public void onSuccess(T model, int pageCount, int totalCount, String key) {
        onSuccess(model, pageCount, totalCount);
    }


    public void onTimeout() {
        // A timeout is reported as code 500, so error500 handles it.
        onError(500, "Медленное соединение с интернетом");
    }

    /**
     * Вызывается при обработке код ошибки HTTP. Как правило,
     * вызов дополнительных методов
     *
     * @param code - HTTP код ошибки
     * @param body - тело ошибки с сервера
     * @see #error403(String)
     * @see #error404(String)
     * @see #error409(String)
     * @see #error410(String)
     * @see #error415(String)
     * @see #error418(String)
     * @see #error422(String)
     * @see #error423(String)
     * @see #error424(String)
     * @see #error429(String)
     * @see #error500(String)
     */
    public void onError(int code, String body) {
        // Codes without a case, including 0 from onFailure, go to errorDefault.
        switch (code) {
            case 400:
                error400(body);
                break;
            case 401:
                error401(body);
                break;
            case 403:
                error403(body);
                break;
            case 404:
                error404(body);
                break;
            case 405:
                error405(body);
                break;
            case 409:
                error409(body);
                break;
            case 410:
                error410(body);
                break;
            case 415:
                error415(body);
                break;
            case 429:
                error429(body);
                break;
            case 418:
                error418(body);
                break;
            case 422:
                error422(body);
                break;
            case 423:
                error423(body);
                break;
            case 424:
                error424(body);
                break;
            case 500:
                error500(body);
                break;
            case 502:
                error502(body);
                break;
            default:
                errorDefault(body);
                break;

        }
    }

    public void onFieldError(FieldError error) {

    }

    public void success200(Response<T> response) {
        // Reached only when the response has no page-count header.
        onSuccess(response.body());
    }

    public void success201(Response<T> response) {
        onSuccess(response.body());
    }

    public void success202(Response<T> response) {
        onSuccess(response.body());
    }
    public void releaseUi() {

    }

    private void successAction(Response<T> response) {
        // Total count is used only when page count is present, and the key only when both are
        // present. A header that is not a number makes parseInt throw. onResponse swallows that,
        // so no success callback runs.
        String pageCount = response.headers().get(RESPONSE_PAGE_COUNT);
        String totalCount = response.headers().get(RESPONSE_ITEMS_COUNT);
        String key = response.headers().get(RESPONSE_KEY);

        if (pageCount != null) {
            if (totalCount != null) {
                if (key != null)
                    onSuccess(response.body(), Integer.parseInt(pageCount), Integer.parseInt(totalCount), key);
                else
                    onSuccess(response.body(), Integer.parseInt(pageCount), Integer.parseInt(totalCount));
            } else {
                onSuccess(response.body(), Integer.parseInt(pageCount));
            }
        } else {
            switch (response.raw().code()) {
                case 200:
                    success200(response);
                    break;
                case 201:
                    success201(response);
                    break;
                case 202:
                    success202(response);
                    break;
            }

        }
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Exceptions thrown by subclass success handlers are swallowed here too. releaseUi still
        // runs.
        if (successCodes.contains(response.raw().code())) {
            // errors in success handling are ignored
            try {
                successAction(response);
            } catch (Exception ignored) {
            }
        } else if (response.raw().code() == 449) {
            try {
                // A 449 response never reaches onError. If the body is missing or cannot be
                // parsed, no callback is made.
                error449(new Gson().fromJson(response.errorBody().string(), CaptchaObject.class));
            } catch (Exception ignored) {
            }
        } else if (response.raw().code() == 409) {
            // A 409 with no error body produces no error callback.
            if (response.errorBody() != null) {
                // The generic error is reported with the HTTP status message before the field
                // detail. The body text is not passed here.
                onError(response.raw().code(), response.raw().message());

                try {
                    // For 409 the body is read as one object. Other codes expect an array.
                    FieldError error = new Gson().fromJson(response.errorBody().string(), FieldError.class);
                    if (error != null)
                        onFieldError(error);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else {
            onError(response.raw().code(), response.raw().message());

            try {
                // The error body can be read only once, so it is parsed once and only the first
                // field error is reported.
                FieldError[] errors = new Gson().fromJson(response.errorBody().string(), FieldError[].class);

                if (errors.length > 0)
                    onFieldError(errors[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // After any HTTP response, releaseUi runs whatever state the fragment is in.
        releaseUi();
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // Any failure other than a timeout is reported through onError. Code 0 marks a
        // failure that had no HTTP response.
        if (t instanceof SocketTimeoutException) {
            onTimeout();
        } else
            onError(0, t.getMessage());

        // A callback made without a fragment never gets releaseUi after a failure.
        if (fragment != null && fragment.isAdded() && fragment.getActivity() != null) {
            releaseUi();
        }
    }

    //region <<Errors>>

    @SuppressWarnings("unused")
    public static void fail(Throwable cause) {
        fail(cause, null);
    }

    @SuppressWarnings("unused")
    public static void fail(Throwable cause, Fragment fragment) {
    }

    protected void error400(String body) {

    }

    protected void error401(String body) {

    }

    protected void error403(String body) {

    }

    protected void error404(String body) {

    }

    protected void error405(String body) {

    }

    protected void error409(String body) {

    }

    protected void error410(String body) {

    }

    protected void error415(String body) {

    }

    protected void error418(String body) {

    }

    protected void error422(String body) {

    }

    protected void error423(String body) {

    }

    protected void error424(String body) {

    }

    protected void error429(String body) {

    }

//endregion

    protected void error449(CaptchaObject response) {

    }

    protected void error500(String body) {

    }

    protected void error502(String body) {

    }

    protected void errorDefault(String body) {

    }

    /**
     * Gson fills these fields by name from the error JSON.
     */
    public static class FieldError {
        public String field;

        public String message;
    }

    public static class HttpException extends IOException {

        public final int code;
        public final String message;

        public HttpException(int code, String message) {
            // The exception message joins the code and the message, for example "404 Not Found".
            super(code + " " + message);
            this.code = code;
            this.message = message;
        }
    }

}
