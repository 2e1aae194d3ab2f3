package ru.fensazo.android.podcaster_core.api.responses;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Расширение класса ResponseBody с функционалом по отслеживанию прогресса загрузки файла
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final OnFileDownloadListener progressListener;
    private final OnFileDownloadListener downloadListener;
    private BufferedSource bufferedSource;
    private Long downloadRange;
    private String url;
    private String filePath;

    public ProgressResponseBody(ResponseBody responseBody, OnFileDownloadListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        this.downloadListener = null;
        // A range of zero means the percentage covers only this body's bytes.
        this.downloadRange = 0L;
    }

    public ProgressResponseBody(ResponseBody responseBody,
                                OnFileDownloadListener progressListener,
                                OnFileDownloadListener downloadListener,
                                Long downloadRange) {
        this.responseBody = responseBody;
        // downloadRange is the number of bytes already held before this response, so progress
        // carries on from them instead of restarting at zero.
        this.downloadRange = downloadRange;
        this.progressListener = progressListener;
        this.downloadListener = downloadListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {

        // This is the length of this body only. downloadRange is not included.
        return responseBody.contentLength();
    }

    /**
     * Запрашивается у библиотеки okhttp для чтения данных из сообщения ответа. Это сам
     * по себе вызов оригинального метода с последующим сбором прочитанных данных и
     * пересылки их
     */
    @Override
    public BufferedSource source() {

        // The wrapper is made once and cached. A second wrapper would start counting
        // totalBytesRead from zero again.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }

        return bufferedSource;
    }

    /**
     * Читаем и уведомляем пользователя о текущем статусе загрузки
     *
     * @param source - запрашиваемый источник данных
     * @return возвращаемый источник данных
     */
    private Source source(Source source) {

        return new ForwardingSource(source) {

            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // вызываем оригинальный метод и получаем количество байтов, которые были прочитаны
                long bytesRead = super.read(sink, byteCount);

                // End of stream returns -1, and that must not reduce the count. For example, with
                // range 500, body length 1500 and 500 bytes read, progress is (500+500)/(1500+500)
                // = 50%. At end of stream it is always 100.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // Увеличиваем totalBytesRead на количество данных, которое считывается или
                // устанавливается в -1 , если был достигнут конец потока *
                long contentLength = responseBody.contentLength();
                float downloadPercentage = bytesRead == -1 ? 100f : contentLength < 0 ? 0f : 100f * (float) (totalBytesRead + downloadRange) / (contentLength + downloadRange);

                if (progressListener != null) {

                    // Stopping is done by throwing out of read, which ends the transfer partway
                    // through.
                    if (progressListener.isStopped())
                        throw new RuntimeException();

                    progressListener.onFileDownloadUpdate((int) downloadPercentage);

                    // This listener is called only when progressListener is set. It gets the
                    // requested byteCount, which can be larger than bytesRead.
                    if (downloadListener != null)
                        downloadListener.onFileDownloadUpdate(sink, byteCount, responseBody.contentLength());
                }

                return bytesRead;
            }
        };
    }

    public interface OnFileDownloadListener {
        void onStart();

        void onStop();

        boolean isStopped();

        void onFileDownloadSuccess();

        void onFileDownloadError();

        void onFileDownloadUpdate(int progress);

        void onFileDownloadFinished();

        void onFileDownloadUpdate(Buffer sink, long byteCount, long contentLength);
    }
}
