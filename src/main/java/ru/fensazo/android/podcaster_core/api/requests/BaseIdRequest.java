/*
 * A request identified by a single string id, built through a Builder that adds id setters to the
 * common BaseRequest options.
 */
package ru.fensazo.android.podcaster_core.api.requests;

public class BaseIdRequest extends BaseRequest {

    protected String id;

    protected BaseIdRequest(BaseIdRequest.Builder builder){
        super(builder);
        this.id = builder.id;
    }

    public static class Builder extends BaseRequest.Builder<Builder> {
        public String id;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Stores numeric ids as decimal text, so 42 becomes "42" and both overloads lead to the
         * same field.
         */
        public Builder id(int id) {
            this.id = Integer.toString(id);
            return this;
        }

        @Override
        public BaseIdRequest build() {
            return new BaseIdRequest(this);
        }
    }
}
