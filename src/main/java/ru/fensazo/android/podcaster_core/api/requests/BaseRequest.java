/*
 * The common base for API requests: it holds the fields, expand and captcha options copied from a
 * self-typed Builder, plus a loading flag that subclasses set around their calls.
 */
package ru.fensazo.android.podcaster_core.api.requests;

import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;

public class BaseRequest {
    public boolean loading = false;
    protected String captchaSid;
    protected String captchaWord;
    protected String expand;
    protected String fields;
    protected String token;

    /**
     * An empty no-op here; subclasses override it to enqueue their API call.
     */
    public void send(ResponseCallback callback) {

    }

    public void resend() {}

    protected BaseRequest(Builder<?> builder) {
        this.fields = builder.fields;
        this.expand = builder.expand;
        this.captchaSid = builder.captchaSid;
        this.captchaWord = builder.captchaWord;
    }

    /**
     * The self-referencing type parameter lets each setter return the subclass builder for
     * chaining, through an unchecked cast of this. A builder that extends a non-generic subclass
     * builder gets that subclass's type back from these setters, so its own setters must come
     * first in a chain.
     */
    public static class Builder<T extends Builder<T>> {
        public String captchaSid;
        public String captchaWord;
        public String expand;
        public String fields;

        public Builder() {
        }

        public T captchaSid(String captchaSid) {
            this.captchaSid = captchaSid;
            return (T) this;
        }

        public T fields(String fields) {
            this.fields = fields;
            return (T) this;
        }

        public T expand(String expand) {
            this.expand = expand;
            return (T) this;
        }

        public T captchaWord(String captchaWord) {
            this.captchaWord = captchaWord;
            return (T) this;
        }

        public BaseRequest build() {
            return new BaseRequest(this);
        }
    }
}
