package com.bellarix.corseraeventi.manager;

import com.bellarix.corseraeventi.model.ArticleDetailModel;
import com.bellarix.corseraeventi.model.ArticleListModel;
import com.bellarix.corseraeventi.model.SectionListModel;
import com.bellarix.corseraeventi.model.SectionModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Permette di scaricare la home, la sezione e gli articoli di dettaglio in parallelo.
 * Le chiamate di rete sono asincrone, quindi abbiamo dei listener che vengono
 * richiamati quando i dati sono scaricati.
 */
public class NewsDownloaderManager {
    public static final String TAG = NewsDownloaderManager.class.getSimpleName();

    private static NewsDownloaderManager _instance;

    public static NewsDownloaderManager getInstance() {
        if (_instance == null) {
            _instance = new NewsDownloaderManager();
        }

        return _instance;
    }

    /**
     * Counts every response, success or failure. Each entry point resets the counters and replaces
     * the listener, so only one download should run at a time.
     */
    private AtomicInteger mResponseCounter = new AtomicInteger();

    /**
     * Number of responses to wait for. downloadInitialData sets it only when the section list
     * arrives.
     */
    private AtomicInteger mExpectedResponse = new AtomicInteger();

    /** Counter che ci serve se il download fallisce totalmente. */ 
    private AtomicInteger mResponseFailure = new AtomicInteger();

    private NewsDownloaderListener mListener;

    /**
     * Success and both error paths all end in checkProgressStatus, so each request is counted
     * exactly once whatever its outcome.
     */
    private NetworkServiceListener mArticleDetailListener = new NetworkServiceListener() {
        public synchronized void articleDetailDownloaded(ArticleDetailModel articleDetail, String articleId) {
            super.articleDetailDownloaded(articleDetail, articleId);

            DataManager.getInstance().updateData(articleDetail, articleId);

            checkProgressStatus();
        }

        public synchronized void generalError(Exception e) {
            super.generalError(e);

            mResponseFailure.incrementAndGet();

            checkProgressStatus();
        }

        public synchronized void generalError(int statusCode) {
            super.generalError(statusCode);

            mResponseFailure.incrementAndGet();

            checkProgressStatus();
        }

    };

    private NetworkServiceListener mArticleListListener = new NetworkServiceListener() {
        public synchronized void articleListDownloaded(ArticleListModel articleList, String sectionId) {
            super.articleListDownloaded(articleList, sectionId);

            DataManager.getInstance().updateData(articleList, sectionId);

            checkProgressStatus();
        }

        public synchronized void generalError(Exception e) {
            super.generalError(e);

            mResponseFailure.incrementAndGet();

            checkProgressStatus();
        }

        public synchronized void generalError(int statusCode) {
            super.generalError(statusCode);

            mResponseFailure.incrementAndGet();

            checkProgressStatus();
        }
    };

    /**
     * A failed section list ends the whole download with onFailure. A null list sets no counts and
     * calls no listener method.
     */
    private NetworkServiceListener mSectionListListener = new NetworkServiceListener() {
        @Override
        public void sectionListDownloaded(SectionListModel sectionList) {
            super.sectionListDownloaded(sectionList);

            if (sectionList != null) {
                DataManager.getInstance().updateHomeData(sectionList);

                // The total is set before any article list is requested, so early responses
                // compare against it. For example, 2 special and 3 other sections give 5. With 0
                // sections no request is made and no listener method is called.
                int sectionsAmount = calculateSectionsToDownload(sectionList);
                mExpectedResponse.set(sectionsAmount);

                downloadSection(sectionList.getSpecialSectionList());
                downloadSection(sectionList.getOtherSectionList());
            }
        }

        @Override
        public void generalError(Exception e) {
            super.generalError(e);
            mListener.onFailure();
        }

        @Override
        public void generalError(int statusCode) {
            super.generalError(statusCode);
            mListener.onFailure();
        }

    };

    /**
     * Ritorna il numero di sezioni da scaricare
     *
     * @param model - lista risultante.
     * @return
     */
    private int calculateSectionsToDownload(SectionListModel model) {
        Utils.debug(TAG, "calculateSectionsToDownload()");

        int sectionsAmount = 0;

        if (model.getSpecialSectionList() != null) {
            sectionsAmount = model.getSpecialSectionList().size();
        }

        if (model.getOtherSectionList() != null) {
            sectionsAmount += model.getOtherSectionList().size();
        }

        Utils.debug(TAG, "section to download: " + sectionsAmount);

        return sectionsAmount;
    }

    /**
     * Lancia il download di ogni sezione della lista
     *
     * @param sectionList
     */
    private void downloadSection(ArrayList<SectionModel> sectionList) {
        if (sectionList != null) {
            for (SectionModel section : sectionList) {
                NetworkService.getInstance().getArticleList(mArticleListListener, section.getId());
            }
        }
    }

    /**
     * Controlla se ho ricevuto tutte le risposte e avviso il listener che
     * può popolare le liste.
     */
    private synchronized void checkProgressStatus() {
        Utils.debug(TAG, "checkProgressStatus()");

        mResponseCounter.incrementAndGet();
        Utils.debug(TAG, "mResponseCounter: " + mResponseCounter.get());

        if (mResponseCounter.get() == mExpectedResponse.get()) {
            if (mResponseFailure.get() == mExpectedResponse.get()) {
                if (mListener != null) {
                    mListener.onFailure();
                }
            } else {
                if (mListener != null) {
                    mListener.onSuccess();
                }
            }
        }
    }

    /**
     * Fa partire il download dei dati di tutte le sezioni
     *
     * @param listener
     */
    public void downloadInitialData(NewsDownloaderListener listener) {
        Utils.debug(TAG, "downloadAllSections()");

        mListener = listener;

        // inizializzo i counter a 0
        mResponseCounter.set(0);
        mResponseFailure.set(0);

        NetworkService.getInstance().getSectionList(mSectionListListener);
    }

    /**
     * Lancia il download dei dati di una sola sezione
     *
     * @param sectionId
     */
    public void downloadSection(NewsDownloaderListener listener, String sectionId) {
        Utils.debug(TAG, "downloadArticleList()");

        mListener = listener;

        // si scarica solo una sezione, quindi expected è a 1
        mExpectedResponse.set(1);

        // inizializzo i counter a 0
        mResponseCounter.set(0);
        mResponseFailure.set(0);

        NetworkService.getInstance().getArticleList(mArticleListListener, sectionId);
    }

    /**
     * Lancia il download di alcune sezioni in parallelo
     *
     * @param listener
     * @param sectionIds
     */
    public void downloadSectionsInParallel(NewsDownloaderListener listener, List<String> sectionIds) {
        Utils.debug(TAG, "downloadArticleList()");

        mListener = listener;

        // An empty list expects 0 responses and sends no request, so onSuccess is called directly
        // below. Here the listener must not be null.
        mExpectedResponse.set(sectionIds.size());

        // inizializzo i counter a 0
        mResponseCounter.set(0);
        mResponseFailure.set(0);

        for (String sectionId : sectionIds) {
            NetworkService.getInstance().getArticleList(mArticleListListener, sectionId);

        }
        
        // nel caso in cui passo una lista vuota, devo comunque avvisare il listener
        if (sectionIds.size() == 0) {
            mListener.onSuccess();
        }
    }

    /**
     * Lancia il download dei dati di un solo articolo
     *
     * @param listener
     * @param articleId
     */
    public void downloadArticleDetail(NewsDownloaderListener listener, String articleId) {
        Utils.debug(TAG, "downloadArticleDetail()");

        mListener = listener;

        // si scarica un solo articolo, quindi expected è a 1
        mExpectedResponse.set(1);

        // inizializzo i counter a 0
        mResponseCounter.set(0);
        mResponseFailure.set(0);

        NetworkService.getInstance().getArticleDetail(mArticleDetailListener, articleId);
    }

    /**
     * Lancia il download di alcuni articoli di dettaglio in parallelo
     *
     * @param listener
     * @param articleIds
     */
    public void downloadArticleDetailInParallel(NewsDownloaderListener listener, List<String> articleIds) {
        Utils.debug(TAG, "downloadArticleList()");

        mListener = listener;

        // An empty list sends no request. The check below reports success only if a listener is
        // set.
        mExpectedResponse.set(articleIds.size());

        // inizializzo i counter a 0
        mResponseCounter.set(0);
        mResponseFailure.set(0);

        for (String articleId : articleIds) {
            NetworkService.getInstance().getArticleDetail(mArticleDetailListener, articleId);

        }

        // con una lista vuota non arriva nessuna risposta, quindi avviso subito il listener
        if (articleIds.size() == 0 && mListener != null) {
            mListener.onSuccess();
        }
    }

    public interface NewsDownloaderListener {

        void onSuccess();

        void onFailure();
    }


}
