/*
 * Runs a certificate service that routes events between two receiver sets, mediators and
 * listeners, and validates certificate chains one request at a time. processEvent is the single
 * entry point: it either forwards an event to one set through dispatch, which gives each receiver
 * its own task on the shared thread pool, or handles it here by changing the key store, the trust
 * sets or the validation state. Chain requests go through handleChainRequest, which queues them
 * while busy is set; every path that finishes a request clears busy and polls the next queued one.
 * start must run before any other method because it creates the collections, key store manager and
 * message bundle, and saveSnapshot copies the key store file into a snapshot location.
 */
package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.AsyncEventTask;
import com.nokia.em.poseidon.frameworks.event.EventListener;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.plugin.application.PluginInfo;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.certificate.event.AddCertificateRequest;
import com.nokia.em.poseidon.services.certificate.event.CertificateAddedEvent;
import com.nokia.em.poseidon.services.certificate.event.CertificateRemovedEvent;
import com.nokia.em.poseidon.services.certificate.event.CertificateStateEvent;
import com.nokia.em.poseidon.services.certificate.event.CertificateUpdatedEvent;
import com.nokia.em.poseidon.services.certificate.event.CertificatesLoadedEvent;
import com.nokia.em.poseidon.services.certificate.event.ChainRequestEvent;
import com.nokia.em.poseidon.services.certificate.event.ChainResultEvent;
import com.nokia.em.poseidon.services.certificate.event.ChainValidationRequest;
import com.nokia.em.poseidon.services.certificate.event.ConfigChangedEvent;
import com.nokia.em.poseidon.services.certificate.event.ErrorEvent;
import com.nokia.em.poseidon.services.certificate.event.KeyStoreChangedEvent;
import com.nokia.em.poseidon.services.certificate.event.MessageEvent;
import com.nokia.em.poseidon.services.certificate.event.ReadyEvent;
import com.nokia.em.poseidon.services.certificate.event.RemoveCertificateRequest;
import com.nokia.em.poseidon.services.certificate.event.ServiceAvailabilityEvent;
import com.nokia.em.poseidon.services.certificate.event.ServiceStateEvent;
import com.nokia.em.poseidon.services.certificate.event.SourceRemovedEvent;
import com.nokia.em.poseidon.services.certificate.event.StatusEvent;
import com.nokia.em.poseidon.services.certificate.event.TrustChangedEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationPendingEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationProgressEvent;
import com.nokia.em.poseidon.services.certificate.event.ValidationResult;
import com.nokia.em.poseidon.services.snapshot.SnapshotChangeListener;
import com.nokia.em.poseidon.services.snapshot.SnapshotItem;
import com.nokia.em.poseidon.services.snapshot.SnapshotModule;
import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;
import com.nokia.em.poseidon.util.concurrency.ThreadPool;
import com.nokia.em.poseidon.util.file.FileUtils2;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

public class CertificateServiceImpl implements Service, CertificateService, SnapshotItem {

    /**
     * Receivers that decide on validation and removal requests; dispatch locks this set while
     * submitting, so adding or removing one waits for a dispatch in progress.
     */
    private Set<EventListener> mediators;
    /**
     * Receivers of results, loaded certificates and user messages, locked the same way as
     * mediators.
     */
    private Set<EventListener> listeners;
    private Logger logger;
    private KeyStoreManager keyStoreManager;
    private CertificateValidator certificateValidator;
    private SnapshotChangeListener snapshotListener;
    /**
     * Set by cancelSnapshotSaving and read and reset by saveSnapshot.
     */
    private boolean cancelRequested;
    private ThreadPool threadPool = ThreadPool.getInstance();
    private LocaleNode messages;
    /**
     * True whenever the last config change supplied a store map; add and forced remove requests
     * are then refused with a message.
     */
    private boolean hasCustomKeyStore;
    private Map<String, URL> customStores;
    /**
     * Chain of the last request that was validated or accepted; null until the first request and
     * again after a reset, which makes processRequest validate directly.
     */
    private X509Certificate[] currentChain;
    /**
     * Chains already accepted, compared element by element so a repeated chain is answered without
     * validation.
     */
    private List<X509Certificate[]> knownChains;
    /**
     * Created lazily on the first loaded-certificates event; a chain whose first one or two
     * certificates are in it is accepted at once.
     */
    private Set<X509Certificate> trustedAnchors;
    /**
     * Replaced by a fresh one-element set on each primary loaded-certificates event.
     */
    private Set<X509Certificate> excludedCerts;
    /**
     * True from the moment a request starts until its result is reported; requests arriving
     * meanwhile wait in pendingRequests.
     */
    private boolean busy;
    /**
     * True while a progress event is out and the mediators' ValidationResult has not yet arrived.
     */
    private boolean awaitingResult;
    private ConcurrentLinkedQueue<ChainValidationRequest> pendingRequests;
    /**
     * The request whose result onValidationResult reports; it stays set after completion.
     */
    private ChainValidationRequest currentRequest;
    /**
     * Last status reported, used to answer a repeated chain with the same status or to revalidate
     * it when that status was 4.
     */
    private ValidationResult lastResult;
    /**
     * False here, so a chain the validator returns nothing for is accepted without asking the
     * mediators.
     */
    private boolean allowEmptyChain = false;
    /**
     * Once set by a status 4 result, every later mediator result is reported as status 4 until
     * processRequest starts a new progress round or a reset clears it.
     */
    private boolean retryPending;
    /**
     * Strings used by index as log text, message bundle keys, config map keys and plugin
     * description values.
     */
    private static final String[] STRINGS;

    // Message strings are stored XOR-masked and unmasked once when the class loads.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     * Each character is XORed with one of five masks chosen by its position modulo 5, so position
     * 7 uses 7 % 5 = 2 and mask 110, and the pattern repeats every five characters; XOR undoes
     * itself, so applying the function twice returns the input, and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 11;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void addListener(CertificateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(CertificateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void addMediator(CertificateMediator mediator) {
        synchronized (mediators) {
            mediators.add(mediator);
            // The new mediator is told at once that the service is ready and what its state is,
            // calling it directly on the caller's thread rather than through dispatch.
            mediator.processEvent(new ReadyEvent(this));
            mediator.processEvent(new ServiceStateEvent(this));
        }
    }

    @Override
    public void removeMediator(CertificateMediator mediator) {
        synchronized (mediators) {
            mediators.remove(mediator);
            // Goes through processEvent so onServiceState forwards the state to the remaining
            // mediators and, if none remain, tells listeners the service is unavailable.
            processEvent(new ServiceStateEvent(this));
        }
    }

    @Override
    public void setCertificateValidator(CertificateValidator validator) {
        certificateValidator = validator;
    }

    /**
     * Types are tested in this fixed order and only the first match acts, so an event that is an
     * instance of several listed types takes the earliest branch; any other type is ignored.
     */
    @Override
    public void processEvent(EventObject event) {
        if (event instanceof AddCertificateRequest) {
            onAddRequest((AddCertificateRequest) event);
        } else if (event instanceof ReadyEvent) {
            onReady();
        } else if (event instanceof RemoveCertificateRequest) {
            onRemoveRequest((RemoveCertificateRequest) event);
        } else if (event instanceof CertificatesLoadedEvent) {
            onCertificatesLoaded((CertificatesLoadedEvent) event);
        } else if (event instanceof ValidationEvent) {
            onValidation((ValidationEvent) event);
        } else if (event instanceof ChainValidationRequest) {
            handleChainRequest((ChainValidationRequest) event);
        } else if (event instanceof CertificateAddedEvent) {
            dispatch(listeners, event);
        } else if (event instanceof MessageEvent) {
            dispatch(listeners, event);
            // While a request is in progress this also wakes any thread waiting on the mediators
            // set's monitor.
            if (busy) {
                synchronized(mediators) {
                    mediators.notifyAll();
                }
            }
        } else if (event instanceof ConfigChangedEvent) {
            onConfigChanged((ConfigChangedEvent) event);
        } else if (event instanceof ValidationResult) {
            onValidationResult((ValidationResult) event);
        } else if (event instanceof ServiceAvailabilityEvent) {
            dispatch(listeners, event);
        } else if (event instanceof ServiceStateEvent) {
            onServiceState((ServiceStateEvent) event);
        } else if (event instanceof ValidationPendingEvent) {
            onValidationPending((ValidationPendingEvent) event);
        } else if (event instanceof CertificateStateEvent) {
            dispatch(listeners, event);
        } else if (event instanceof ChainRequestEvent) {
            dispatch(mediators, event);
        } else if (event instanceof StatusEvent) {
            dispatch(mediators, event);
        } else if (event instanceof ErrorEvent) {
            dispatch(mediators, event);
        } else if (event instanceof CertificateUpdatedEvent) {
            dispatch(listeners, event);
        } else if (event instanceof KeyStoreChangedEvent) {
            dispatch(listeners, event);
        } else if (event instanceof TrustChangedEvent) {
            dispatch(mediators, event);
        } else if (event instanceof CertificateRemovedEvent) {
            dispatch(listeners, event);
        } else if (event instanceof ChainResultEvent) {
            dispatch(mediators, event);
        } else if (event instanceof SourceRemovedEvent) {
            removeRequestsFor((SourceRemovedEvent) event);
        }
    }

    /**
     * Acts only while a request is in progress: drops every queued request whose source equals the
     * removed source, and forwards the event to mediators if their answer is still outstanding.
     * The request being processed was already polled, so it is not affected.
     */
    private void removeRequestsFor(SourceRemovedEvent event) {
        if (busy) {
            for (Iterator<ChainValidationRequest> iterator = pendingRequests.iterator(); iterator.hasNext();) {
                ChainValidationRequest request = iterator.next();
                if (request.getSource().equals(event.getSource())) {
                    pendingRequests.remove(request);
                }
            }

            if (awaitingResult) {
                dispatch(mediators, event);
            }
        }
    }

    /**
     * Decides the result for one request, either reporting it right away or sending a progress
     * event to mediators and leaving busy set until onValidationResult arrives.
     */
    private void processRequest(ChainValidationRequest request) {
        logger.debug(STRINGS[30] + request.getSource());
        currentRequest = request;
        if (currentChain == null) {
            handleResult(request, collectChains(request));
        } else {

            // A chain different from the current one first goes through three shortcuts; each
            // reports status 1, clears busy and handles the next queued request, which can recurse
            // back into this method.
            if (!chainsEqual(currentChain, request.getChain())) {
                logger.debug(STRINGS[28]);
                logChain(request);
                if (trustedAnchors != null && isInSet(request.getChain(), trustedAnchors)) {
                    logger.debug(STRINGS[32]);
                    dispatch(mediators, new ValidationResult(request, 1));
                    busy = false;
                    handleChainRequest(pendingRequests.poll());
                    return;
                }

                if (excludedCerts != null && isInSet(request.getChain(), excludedCerts)) {
                    logger.debug(STRINGS[31]);
                    dispatch(mediators, new ValidationResult(request, 1));
                    busy = false;
                    handleChainRequest(pendingRequests.poll());
                    return;
                }

                // Unlike the path below, these shortcut acceptances do not make the request's
                // chain current.
                if (isKnownChain(request.getChain())) {
                    logger.debug(STRINGS[34]);
                    dispatch(mediators, new ValidationResult(request, 1));
                    busy = false;
                    handleChainRequest(pendingRequests.poll());
                    return;
                }

                // An empty validation result leaves nothing for mediators to decide, so the chain
                // becomes current and is remembered. When this test fails the validator runs a
                // second time on the next line.
                if (!allowEmptyChain && collectChains(request).isEmpty()) {
                    logger.debug(STRINGS[27]);
                    currentChain = request.getChain();
                    knownChains.add(currentChain);
                    lastResult = new ValidationResult(request, 1);
                    dispatch(mediators, lastResult);
                    busy = false;
                    handleChainRequest(pendingRequests.poll());
                    return;
                }

                logger.debug(STRINGS[35]);
                Map<Integer, X509Certificate[]> map = collectChains(request);
                // The request's own chain is added under key 11 next to what the validator
                // returned, so the mediators' map is never empty here.
                map.put(11, request.getChain());
                currentChain = request.getChain();
                retryPending = false;
                dispatch(mediators, new ValidationProgressEvent(request.getSource(), request.getChain(), map, null));
                awaitingResult = true;
            } else {
                // Same chain as before: a previous status of 4 starts a fresh validation through
                // handleResult; otherwise the previous status is repeated, and if there is none
                // nothing is reported before moving on.
                if (lastResult != null && lastResult.getStatus() == 4) {
                    logger.debug(STRINGS[29]);
                    Map<Integer, X509Certificate[]> map = collectChains(request);
                    map.put(11, request.getChain());
                    retryPending = false;
                    handleResult(request, map);
                    return;
                }

                if (lastResult != null) {
                    logger.debug(STRINGS[33] + lastResult.getStatus());
                    dispatch(mediators, new ValidationResult(request, lastResult.getStatus()));
                }

                busy = false;
                handleChainRequest(pendingRequests.poll());
            }
        }
    }

    /**
     * An empty map accepts the chain with status 1 and moves to the next request; a non-empty map
     * becomes a progress event, carrying the validator's last exception, and busy stays set.
     */
    private void handleResult(ChainValidationRequest request, Map<Integer, X509Certificate[]> map) {
        if (map.isEmpty()) {
            logger.debug(STRINGS[37]);
            currentChain = request.getChain();

            knownChains.add(currentChain);
            lastResult = new ValidationResult(request, 1);
            dispatch(mediators, lastResult);
            busy = false;
            handleChainRequest(pendingRequests.poll());
        } else {
            logger.debug(STRINGS[36]);
            currentChain = request.getChain();
            // certificateValidator is not null here, because collectChains created one if needed.
            dispatch(mediators, new ValidationProgressEvent(this, request.getChain(), map, certificateValidator.getLastException()));
            awaitingResult = true;
        }
    }

    /**
     * Creates a TrustChainValidator on first use if none was set, and hands it the current key
     * store on every call so stores loaded later are seen.
     */
    private Map<Integer, X509Certificate[]> collectChains(ChainValidationRequest request) {
        Map<Integer, X509Certificate[]> map = new HashMap<Integer, X509Certificate[]>();
        if (certificateValidator == null) {
            certificateValidator = new TrustChainValidator();
        }

        certificateValidator.setKeyStore(keyStoreManager.getKeyStore());
        try {
            map = certificateValidator.validate(request.getName(), request.getChain());
        } catch (Exception e) {
            if (map == null) {
                map = new HashMap<Integer, X509Certificate[]>();
            }
            // On any failure the chain is stored under key 8, so the map is not empty and
            // handleResult asks the mediators instead of accepting.
            map.put(8, request.getChain());
            logger.error(STRINGS[4] + e);
        }

        return map;
    }

    /**
     * Scans every remembered chain, skipping null entries, and reports whether any equals the
     * given one.
     */
    private boolean isKnownChain(X509Certificate[] chain) {
        boolean result = false;
        for (Iterator<X509Certificate[]> iterator = knownChains.iterator(); iterator.hasNext();) {
            X509Certificate[] knownChain = iterator.next();
            if (knownChain != null && chainsEqual(chain, knownChain)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Lengths must match; null entries in the first chain are skipped, so [null, B] equals [A, B],
     * but a null in the second chain against a certificate in the first fails the equals test.
     */
    private boolean chainsEqual(X509Certificate[] chain, X509Certificate[] other) {
        if (chain.length != other.length) {
            return false;
        }

        for (int i = 0; i < chain.length; i++) {
            if (chain[i] == null) {
                continue;
            }

            if (!chain[i].equals(other[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only the first certificate, and the second when present, are checked: with set {A, B},
     * chains [A] and [A, B, C] match, but [A, C] does not.
     */
    private boolean isInSet(final X509Certificate[] chain, final Set<X509Certificate> set) {
        if (set != null && set.contains(chain[0])) {
            if (chain.length > 1) {
                return set.contains(chain[1]);
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * A null request, as from polling an empty queue, ends the run of chained processing.
     */
    private void handleChainRequest(final ChainValidationRequest request) {
        if (request == null) {
            return;
        }

        // Request chains are logged in full only while no chain is current.
        if (currentChain == null) {
            logChain(request);
        }

        if (busy) {
            logger.debug(STRINGS[20]);
            pendingRequests.offer(request);
        } else {
            busy = true;
            processRequest(request);
        }
    }

    /**
     * Builds one entry per chain position, null or not, and logs it with the source class and
     * chain length; any exception is logged so logging never interrupts request handling.
     */
    private void logChain(final ChainValidationRequest request) {
        try {
            String source = request.getSource().getClass().getName();
            X509Certificate[] chain = request.getChain();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chain.length; i++) {
                if (chain[i] == null) {
                    sb.append(new StringBuilder(STRINGS[9])
                            .append(i)
                            .append(STRINGS[6])
                            .toString());
                } else {
                    sb.append(new StringBuilder(STRINGS[10])
                            .append(i)
                            .append(chain[i].toString())
                            .toString());
                }
            }

            logger.debug(new StringBuilder(STRINGS[8])
                    .append(source)
                    .append(STRINGS[11])
                    .append(chain.length)
                    .append(STRINGS[5])
                    .append(sb.toString())
                    .toString());
        } catch (Exception e) {
            logger.error(STRINGS[7], e);
        }
    }

    /**
     * Updates the trust sets, then forwards the event to listeners and wakes any thread waiting on
     * the mediators monitor while a request is in progress.
     */
    private void onCertificatesLoaded(final CertificatesLoadedEvent event) {
        if (trustedAnchors == null) {
            trustedAnchors = new CopyOnWriteArraySet<X509Certificate>();
        }

        if (event.isPrimary()) {
            // A primary event replaces the excluded set instead of adding to it.
            excludedCerts = new CopyOnWriteArraySet<X509Certificate>();
            excludedCerts.add(event.getCertificate());
        } else if (event.getChain() != null) {
            trustedAnchors.add(event.getCertificate());
            // Every chain element is cast to X509Certificate, so a chain holding other objects
            // throws here.
            for (int i = 0; i < event.getChain().size(); i++) {
                trustedAnchors.add((X509Certificate) event.getChain().get(i));
            }
        } else {
            trustedAnchors.add(event.getCertificate());
        }

        dispatch(listeners, event);
        if (busy) {
            synchronized(mediators) {
                mediators.notifyAll();
            }
        }
    }

    /**
     * With no mediators the request cannot be decided, so listeners get a message with severity 1
     * instead.
     */
    private void onValidation(ValidationEvent event) {
        if (mediators.isEmpty()) {
            MessageEvent messageEvent = new MessageEvent(this, 1,
                    messages.getString(STRINGS[22]), messages.getString(STRINGS[21]));
            dispatch(listeners, messageEvent);
            return;
        }
        dispatch(mediators, event);
    }

    private void onReady() {
        dispatch(mediators, new ReadyEvent(this));
        // After mediators learn the service is ready, listeners get the key store contents as a
        // primary loaded-certificates event, but only if it holds any.
        List list = keyStoreManager.getCertificates();
        if (!list.isEmpty()) {
            dispatch(listeners, new CertificatesLoadedEvent(this, true, list, null));
        }
    }

    /**
     * Forced removals are done here against the key store; other removals go to mediators, or
     * become a message to listeners when there are none.
     */
    private void onRemoveRequest(RemoveCertificateRequest event) {
        if (event.isForced()) {
            if (hasCustomKeyStore) {
                MessageEvent message = new MessageEvent(this,
                        1,
                        messages.getString(STRINGS[40]),
                        messages.getString(STRINGS[38]));
                dispatch(listeners, message);
                return;
            }

            X509Certificate certificate = event.getCertificate();
            String alias = event.getAlias();
            try {
                keyStoreManager.removeCertificate(certificate, alias);
                // Success is reported to listeners as a CertificateAddedEvent with the flag set to
                // true.
                dispatch(listeners, new CertificateAddedEvent(this, certificate, alias, true));
            } catch (Exception e) {
                MessageEvent message = new MessageEvent(this,
                        0,
                        messages.getString(STRINGS[42]),
                        messages.getString(STRINGS[43]));
                message.setCause(e);
                dispatch(listeners, message);
            }
        } else {
            if (mediators.isEmpty()) {
                MessageEvent message = new MessageEvent(this,
                        1,
                        messages.getString(STRINGS[39]),
                        messages.getString(STRINGS[41]));
                dispatch(listeners, message);
                return;
            }

            dispatch(mediators, event);
        }
    }

    /**
     * A config carrying a store map loads the key store from that map with no password; otherwise
     * the event's own path and password are loaded when a path is given, and a failed load becomes
     * a severity 0 message.
     */
    private void onConfigChanged(ConfigChangedEvent event) {
        customStores = event.getConfig();
        hasCustomKeyStore = customStores != null;
        if (hasCustomKeyStore && customStores.get(STRINGS[26]) != null) {
            keyStoreManager.load(customStores.get(STRINGS[25]).getPath(), null);
        } else {
            if (event.getPath() != null) {
                if (!keyStoreManager.load(event.getPath(), event.getPassword())) {
                    dispatch(listeners, new MessageEvent(this,
                            0,
                            messages.getString(STRINGS[24]),
                            messages.getString(STRINGS[23])));
                }
            }
        }

        // A reset forgets the current chain, remembered chains, the retry flag and both trust
        // sets, so the next request is validated from scratch.
        if (event.isReset()) {
            currentChain = null;
            knownChains.clear();
            retryPending = false;
            if (trustedAnchors != null) {
                trustedAnchors.clear();
            }

            if (excludedCerts != null) {
                excludedCerts.clear();
            }
        }
    }

    /**
     * With no mediators to answer, listeners get a message with severity 1 instead.
     */
    private void onValidationPending(ValidationPendingEvent event) {
        if (mediators.isEmpty()) {
            MessageEvent messageEvent = new MessageEvent(this, 1,
                    messages.getString(STRINGS[45]),
                    messages.getString(STRINGS[44]));
            dispatch(listeners, messageEvent);
            return;
        }
        dispatch(mediators, event);
    }

    /**
     * Mediators always get the state; listeners are told the service is NOT_AVAILABLE only when
     * the mediator set is empty.
     */
    private void onServiceState(ServiceStateEvent event) {
        dispatch(mediators, event);
        if (mediators.isEmpty()) {
            dispatch(listeners, new ServiceAvailabilityEvent(this, ServiceAvailabilityEvent.Availability.NOT_AVAILABLE));
        }
    }

    /**
     * Refused with a message when a custom store is configured; otherwise the certificate is added
     * and listeners get the whole key store as a primary loaded-certificates event.
     */
    private void onAddRequest(AddCertificateRequest event) {
        if (hasCustomKeyStore) {
            MessageEvent message = new MessageEvent(this,
                    1,
                    messages.getString(STRINGS[2]),
                    messages.getString(STRINGS[1]));
            dispatch(listeners, message);
            return;
        }

        try {
            keyStoreManager.addCertificate(event.getCertificate(), event.getAlias());
            List list = keyStoreManager.getCertificates();
            if (!list.isEmpty()) {
                dispatch(listeners, new CertificatesLoadedEvent(this, true, list, null));
            }
        } catch (Exception e) {
            MessageEvent message = new MessageEvent(this,
                    0,
                    messages.getString(STRINGS[3]),
                    messages.getString(STRINGS[0]));
            message.setCause(e);
            dispatch(listeners, message);
        }
    }

    /**
     * Handles the mediators' answer to a progress event: status 3 trusts the current chain,
     * statuses 1 and 2 only remember it, and the reported status is the event's own unless
     * retryPending is set. Example: after an earlier status 4 left retryPending true, a status 2
     * answer is still reported as 4.
     */
    private void onValidationResult(ValidationResult event) {
        if (event.getStatus() == 3) {
            trustLastChain();
        } else {
            if (event.getStatus() == 2
                    || event.getStatus() == 1) {
                knownChains.add(currentChain);
            }
        }

        if (event.getStatus() == 4) {
            retryPending = true;
        }

        if (retryPending) {
            lastResult = new ValidationResult(currentRequest, 4);
            dispatch(mediators, lastResult);
            busy = false;
            awaitingResult = false;
            handleChainRequest(pendingRequests.poll());
            return;
        }

        lastResult = new ValidationResult(currentRequest, event.getStatus());
        dispatch(mediators, lastResult);
        busy = false;
        awaitingResult = false;
        handleChainRequest(pendingRequests.poll());
    }

    /**
     * Remembers the current chain and, when its last certificate is a CA that verifies with its
     * own public key, adds that certificate to the key store with no alias.
     */
    private void trustLastChain() {
        knownChains.add(currentChain);
        X509Certificate top = currentChain[currentChain.length - 1];
        // getBasicConstraints returns -1 for certificates that are not CAs, and verify with the
        // certificate's own key succeeds only for a self-signed one.
        if (top.getBasicConstraints() != -1) {
            try {
                top.verify(top.getPublicKey());
                keyStoreManager.addCertificate(top, null);
            } catch (Exception e) {
                // not a verifiable self-signed CA: the key store stays unchanged
            }
        }
    }

    /**
     * Each receiver in the set gets its own AsyncEventTask on the shared thread pool; the set's
     * lock is held while submitting so its membership cannot change during iteration.
     */
    private void dispatch(Collection<EventListener> pool, EventObject event) {
        synchronized (pool) {
            logger.debug(new StringBuilder(STRINGS[13])
                    .append(event.getClass().getSimpleName())
                    .toString());
            for (Iterator<EventListener> iterator = pool.iterator(); iterator.hasNext();) {
                EventListener eventListener = iterator.next();
                threadPool.execute(new AsyncEventTask(eventListener, event, STRINGS[12]));
            }
        }
    }

    /**
     * Resolves the destination directory from the URL, falling back to the URL's file part when it
     * is not a valid URI, and passes the target file under the same name first and the key store
     * file second to FileUtils2.copyFile. Errors are only logged.
     */
    private void copyKeyStore(final String fileName, final URL destUrl) {
        try {
            logger.debug(new StringBuilder(STRINGS[14]).append(fileName).toString());
            File file = new File(fileName);
            File baseDir;

            try {
                baseDir = new File(destUrl.toURI());
            } catch (URISyntaxException e) {
                baseDir = new File(destUrl.getFile());
            }

            File destFile = new File(baseDir, file.getName());
            FileUtils2.copyFile(destFile, file);
        } catch (Exception e) {
            logger.error(STRINGS[15], e);
        }
    }

    /**
     * Creates every collection and helper the other methods use, then registers the service with
     * the runtime; any call before this fails on null fields.
     */
    @Override
    public void start() {
        listeners = new HashSet<EventListener>();
        mediators = new HashSet<EventListener>();
        logger = Logger.getLogger(getClass());
        keyStoreManager = new KeyStoreManager();
        knownChains = new ArrayList<X509Certificate[]>();
        messages = MessageBundleFactory.getInstance().getBundle(getClass());
        pendingRequests = new ConcurrentLinkedQueue<ChainValidationRequest>();
        PoseidonRuntime.getInstance().registerObject(this);
    }

    /**
     * Empties both receiver sets and unregisters; queued requests, chain state and trust sets are
     * kept.
     */
    @Override
    public void stop() {
        listeners.clear();
        mediators.clear();
        PoseidonRuntime.getInstance().unregisterObject(this);
    }

    /**
     * Only one snapshot listener is held, so a second call replaces the first.
     */
    @Override
    public void addSnapshotChangeListener(SnapshotChangeListener listener) {
        this.snapshotListener = listener;
    }

    @Override
    public void cancelSnapshotSaving() {
        cancelRequested = true;
    }

    @Override
    public ProgressTask getSnapshotSavingTasks(SnapshotSaveRequest.Options options) {
        // no - op
        return null;
    }

    @Override
    public void removeSnapshotChangeListener(SnapshotChangeListener listener) {
        // Clears the listener only if the one given equals the registered one; a null argument
        // throws.
        if (listener.equals(snapshotListener)) {
            snapshotListener = null;
        }
    }

    /**
     * Copies the key store, then reports cancellation or completion to the registered snapshot
     * listener depending on whether cancelSnapshotSaving was called, and resets the cancel flag
     * for the next save; it expects a listener to be registered.
     */
    @Override
    public void saveSnapshot(URL location, SnapshotSaveRequest.Options options) {
        copyKeyStore(keyStoreManager.keyStorePath, location);
        if (cancelRequested) {
            snapshotListener.savingCancelled(this);
        } else {
            snapshotListener.savingCompleted(this);
        }
        cancelRequested = false;
    }

    @Override
    public boolean stillAlive() {
        return true;
    }

    @Override
    public PluginInfo getDescription() {
        // The name, version-like value and property all come from the STRINGS table by index.
        PluginInfo info = new PluginInfo(STRINGS[17], STRINGS[18]);
        info.setProperty(STRINGS[19], STRINGS[16]);
        return info;
    }

    @Override
    public List<SnapshotModule> getModules() {
        return null;
    }

}
