/*
 * A paged list request whose page, page size and sort are copied from its Builder. The request
 * keeps that Builder so that paging state changed on it later can be pulled back in with
 * refresh().
 */
package ru.fensazo.android.podcaster_core.api.requests;

public class BaseListRequest extends BaseRequest {
    public static final int BASE_COUNT = 20;
    protected Integer perPage = BaseListRequest.BASE_COUNT;
    protected Integer page = 0;

    protected String sort = null;

    /**
     * The same Builder object passed to the constructor. Callers and callbacks that change its
     * page read through getBuilder() only affect this request after refresh().
     */
    Builder builder;

    protected BaseListRequest(Builder builder){
        super(builder);
        this.builder = builder;
        this.perPage = builder.perPage;
        this.sort = builder.sort;
        this.page = builder.page;
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * Copies the paging fields from the builder again. Without this call, page changes made on the
     * builder do not reach the values the request sends.
     */
    public void refresh(){
        this.perPage = builder.perPage;
        this.page = builder.page;
        this.sort = builder.sort;

    }

    public static class Builder extends BaseRequest.Builder<BaseListRequest.Builder> {
        public String sort;
        public Integer perPage = BaseListRequest.BASE_COUNT;
        public Integer page = 1;
        public boolean loadedAll;

        public String getSort() {
            return this.sort;
        }

        public BaseListRequest.Builder sort(String sort) {
            this.sort = sort;
            return this;
        }

        public Integer getPerPage() {
            // A null page size reads as 0 here.
            if (this.perPage != null)
                return this.perPage;
            else
                return 0;
        }

        /**
         * A null page reads as 1, and the builder's own default page is 1, unlike the request
         * field's initial 0, which the constructor always overwrites.
         */
        public Integer getPage() {
            if (this.page != null)
                return this.page;
            else
                return 1;
        }

        public boolean isLoadedAll() {
            return loadedAll;
        }

        public BaseListRequest.Builder perPage(Integer perPage) {
            this.perPage = perPage;
            return this;
        }

        public BaseListRequest.Builder page(Integer page) {
            this.page = page;
            return this;
        }

        public BaseListRequest.Builder loadedAll(boolean loadedAll) {
            this.loadedAll = loadedAll;
            return this;
        }

        public BaseListRequest build() {
            return new BaseListRequest(this);
        }
    }
}
