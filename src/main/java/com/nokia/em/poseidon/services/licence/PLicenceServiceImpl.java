/*
 * Routes licence operations to mediator plug-ins, choosing for each licence the mediator whose id
 * equals the licence's mediator id. It also keeps a local collection of licences and forwards
 * change notifications to registered licence listeners. The runtime's start call must come before
 * anything else, since it creates the collections and logger that every other method reads.
 * Mediators come from the runtime's object list, and itemAdded and itemRemoved keep that list in
 * step as items come and go. Licence queries read the selection of the licence action listener
 * once one has been set, and the local collection until then.
 */
package com.nokia.em.poseidon.services.licence;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.object.ObjectRegistry;
import com.nokia.em.poseidon.plugin.registry.ItemEvent2;
import com.nokia.em.poseidon.plugin.registry.ItemListener2;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.gui.licence.LicenceActionListener;
import com.nokia.widgets.progress.models.ProgressModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Acts as licence service, registry item listener and lifecycle service. The fields below are only
 * created in start, so calls made before start find them null.
 */
public class PLicenceServiceImpl implements LicenceService, ItemListener2, Service {
    /**
     * List order matters: findMediator returns the first mediator whose id matches, and
     * addMediator appends new mediators at the end.
     */
    private List<Mediator> mediators;
    /**
     * A hash set, so a listener added twice is notified once, and the order in which listeners are
     * notified is not defined.
     */
    private Set<LicenceListener> listeners;
    /**
     * Once set, getLicences, getLicences(String) and getFeatureLicences read the listener's
     * selected licences instead of the local collection.
     */
    private LicenceActionListener licenceChangeListener;
    /**
     * Local licence store; additions check contains first, so licences equal by equals are kept
     * once.
     */
    private Collection<Licence> licences;
    private Logger logger;
    /**
     * Changed only through setSWMonitoringEnabled, which notifies listeners when the value flips.
     */
    private boolean swMonitoringEnabled = false;
    /**
     * Filled once by the static block; each method logs through fixed indices into this array.
     */
    private static final String[] LOG_MESSAGES;

    static {
        // Log messages are stored masked and decoded once when the class is loaded.
        String[] masked = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // The result has the same length as the source, so index i of LOG_MESSAGES is the unmasked
        // form of masked entry i.
        LOG_MESSAGES = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            LOG_MESSAGES[index] = unmask(masked[index]);
        }
    }

    /**
     * XORs each character with a mask chosen by its position; since XOR undoes itself, applying
     * the same masks again gives back the input.
     */
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        int position = 0;
        while (position < chars.length) {
            // Example: the character at position 7 uses maskFor(7), and 7 % 5 = 2 selects the
            // third mask value.
            chars[position] = (char) (chars[position] ^ maskFor(position));
            position++;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * The masks repeat every five positions, so positions 0, 5 and 10 all use the same value;
     * positions are never negative here.
     */
    private static int maskFor(int position) {
        switch (position % 5) {
            case 0:
                return 66;
            case 1:
                return 100;
            case 2:
                return 96;
            case 3:
                return 20;
            default:
                return 25;
        }
    }

    @Override
    public void addMediator(final Mediator mediator) {
        // The loop keeps the last mediator found with a matching id, and one remove call follows,
        // before the new mediator is appended.
        Mediator foundMediator = null;
        for (Mediator med : mediators) {
            //Adding a mediator always removes other mediators with the same id.
            if (med.getMediatorId().equals(mediator.getMediatorId()))
                foundMediator = med;
        }
        if (foundMediator != null)
            mediators.remove(foundMediator);
        mediators.add(mediator);
        // The trace message is built from the added mediator's id.
        logger.trace(LOG_MESSAGES[13] + mediator.getMediatorId());
    }

    @Override
    public void requestLicences() {
        // Every mediator is asked in list order, with no filtering by licence.
        for (final Mediator mediator : mediators)
            mediator.requestLicences();
        logger.debug(LOG_MESSAGES[11]);
    }

    @Override
    public void activateLicences(final List<Licence> licences) {
        for (final Mediator mediator : mediators) {
            // Each mediator gets only the licences whose mediator id matches its own. For example,
            // with licences for ids A, A and B and mediators A and C, mediator A receives two
            // licences, C is not called, and the B licence goes nowhere.
            final List<Licence> filteredLicences = filterMediatorLicences(licences, mediator);
            if (filteredLicences.size() > 0)
                mediator.activate(filteredLicences);
        }
        logger.debug(LOG_MESSAGES[17]);
    }

    @Override
    public void deactivateLicences(final List<Licence> licences) {
        for (final Mediator mediator : mediators) {
            final List<Licence> filteredLicences = filterMediatorLicences(licences, mediator);
            if (filteredLicences.size() > 0)
                mediator.deactivate(filteredLicences);
        }
        logger.debug(LOG_MESSAGES[0]);
    }

    @Override
    public boolean downloadLicence(Licence licence, ProgressModel monitor) {
        // Only the first matching mediator is used; true means the download was handed to it,
        // false means no mediator matched.
        Mediator mediator = findMediator(licence);
        if (mediator != null) {
            mediator.download(licence, monitor);
            logger.debug(LOG_MESSAGES[23] + licence.getName() + LOG_MESSAGES[22]);
            return true;
        }
        return false;
    }

    @Override
    public void uploadLicences(final List<Licence> licences, final ProgressModel monitor) {
        for (final Mediator mediator : mediators) {
            final List<Licence> filteredLicences = filterMediatorLicences(licences, mediator);
            if (filteredLicences.size() > 0)
                mediator.upload(filteredLicences, monitor);
        }
        logger.debug(LOG_MESSAGES[1]);
    }

    @Override
    public void deleteLicence(final List<Licence> licences, final ProgressModel monitor) {
        for (final Mediator mediator : mediators) {
            final List<Licence> filteredLicences = filterMediatorLicences(licences, mediator);
            if (filteredLicences.size() > 0)
                mediator.delete(filteredLicences, monitor);
        }
        logger.debug(LOG_MESSAGES[28]);
    }

    /**
     * From a list of licences, select the ones that belong to the provided
     * mediator.
     *
     * @param sourceLicences list of licence objects
     * @param mediator       the mediator that has the requested licences
     * @return the filtered licences
     */
    private List<Licence> filterMediatorLicences(final List<Licence> sourceLicences, final Mediator mediator) {
        // Keeps the order of the source list; an empty source gives an empty list.
        final List<Licence> filteredLicences = new ArrayList<Licence>();
        for (final Licence licence : sourceLicences) {
            if (matchesMediator(licence, mediator))
                filteredLicences.add(licence);
        }
        return filteredLicences;
    }

    @Override
    public boolean isActivateSupported(final Licence licence) {
        // A null licence asks whether any mediator supports activation at all; otherwise the
        // licence's own mediator answers. With no matching mediator the result is false.
        if (licence == null) {
            for (final Mediator mediator : mediators) {
                if (mediator.supportsActivate())
                    return true;
            }
        } else {
            final Mediator mediator = findMediator(licence);
            if (mediator != null)
                return mediator.supportsActivate();
        }
        return false;
    }

    @Override
    public boolean isDeactivateSupported(final Licence licence) {
        // Same rule as isActivateSupported, applied to deactivation.
        if (licence == null) {
            for (final Mediator mediator : mediators) {
                if (mediator.supportsDeactivate())
                    return true;
            }
        } else {
            final Mediator mediator = findMediator(licence);
            if (mediator != null)
                return mediator.supportsDeactivate();
        }
        return false;
    }

    @Override
    public boolean isDeleteSupported(final Licence licence) {
        // Same rule as isActivateSupported, applied to deletion.
        if (licence == null) {
            for (final Mediator mediator : mediators) {
                if (mediator.supportsDelete()) {
                    return true;
                }
            }
        } else {
            final Mediator mediator = findMediator(licence);
            if (mediator != null)
                return mediator.supportsDelete();
        }
        return false;
    }

    @Override
    public boolean isUploadSupported(final Licence licence) {
        // Same rule as isActivateSupported, applied to upload.
        if (licence == null) {
            for (final Mediator mediator : mediators) {
                if (mediator.supportsUpload()) {
                    return true;
                }
            }
        } else {
            final Mediator mediator = findMediator(licence);
            if (mediator != null)
                return mediator.supportsUpload();
        }
        return false;
    }

    @Override
    public boolean isLicenceRemovedInUpload(final Licence licence) {
        // A licence whose id matches no mediator reports false.
        final Mediator mediator = findMediator(licence);
        if (mediator != null)
            return mediator.isRemovedInUpload();
        else
            return false;
    }

    @Override
    public void addLicenceChangeListener(final LicenceActionListener listener) {
        // The listener is stored for the getLicences methods and handed to every mediator
        // currently in the list.
        licenceChangeListener = listener;
        for (final Mediator mediator : mediators) {
            //the same listener gets all events from all mediators.
            mediator.addLicenceActionListener(listener);
        }
        logger.trace(LOG_MESSAGES[26]);
    }

    /**
     * Find the correct mediator service to handle the given licence.
     *
     * @param licence the licence in question
     * @return the matching mediator, or null if there is none
     */
    private Mediator findMediator(Licence licence) {
        // First match wins, so list order decides between mediators that share an id.
        for (final Mediator mediator : mediators) {
            if (matchesMediator(licence, mediator))
                return mediator;
        }
        return null;
    }

    /**
     * Return true, if the mediator id of the licence matches the one of the
     * mediator.
     *
     * @param licence  The licence in question
     * @param mediator The mediator to compare against
     * @return true if ids match, otherwise false.
     */
    protected boolean matchesMediator(Licence licence, Mediator mediator) {
        // Protected, so a subclass can change the matching rule used by both findMediator and
        // filterMediatorLicences.
        return mediator.getMediatorId().equals(licence.getMediatorId());
    }

    @Override
    public boolean remoteServerVisible() {
        // True as soon as any mediator reports a visible remote server; false for an empty
        // mediator list.
        for (final Mediator mediator : mediators) {
            if (mediator.isRemoteServerVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean[] areOperationsSupported(final List<Licence> licences) {
        // All four flags start true and each licence can only clear them, so an empty list reports
        // every operation as supported.
        final boolean[] operationsSupported = new boolean[4];
        operationsSupported[0] = true;
        operationsSupported[1] = true;
        operationsSupported[2] = true;
        operationsSupported[3] = true;
        boolean[] mediatorOporationsSupported = null;
        for (final Licence licence : licences) {
            mediatorOporationsSupported = areOperationsSupported(licence);
            // Each line is a logical AND. Example: licence flags [t,f,t,t] and [t,t,f,t] combine
            // to [t,f,f,t].
            operationsSupported[0] = mediatorOporationsSupported[0] ? operationsSupported[0] : false;
            operationsSupported[1] = mediatorOporationsSupported[1] ? operationsSupported[1] : false;
            operationsSupported[2] = mediatorOporationsSupported[2] ? operationsSupported[2] : false;
            operationsSupported[3] = mediatorOporationsSupported[3] ? operationsSupported[3] : false;
        }
        return operationsSupported;
    }

    public boolean[] areOperationsSupported(final Licence licence) {
        final Mediator mediator = findMediator(licence);
        // A licence with no matching mediator gets four false flags, which clears every flag in
        // the list version above.
        if (mediator != null)
            return mediator.getOperationSupport();
        else
            return new boolean[4];
    }

    @Override
    public int getMediatorCount() {
        return mediators.size();
    }

    @Override
    public Collection<Licence> getLicences() {
        // The selected licences take priority over the local collection whenever a licence action
        // listener is set.
        if (licenceChangeListener != null)
            return licenceChangeListener.getSelectedLicences();
        else
            return licences;
    }

    @Override
    public Collection<Licence> getLicences(String mediatorId) {
        final Collection<Licence> list;
        if (licenceChangeListener == null) {
            list = licences;
        } else {
            list = licenceChangeListener.getSelectedLicences();
        }
        // A new list is returned, so callers can change it without touching the service's
        // collection.
        List<Licence> mediatorIdCorrectList = new ArrayList<Licence>();
        for (final Licence licence : list) {
            if (licence.getMediatorId().equals(mediatorId)) {
                mediatorIdCorrectList.add(licence);
            }
        }
        return mediatorIdCorrectList;
    }

    @Override
    public Collection<Licence> getFeatureLicences(final String featureName) {
        List<Licence> list = new ArrayList<Licence>();
        // Goes through getLicences, so it searches the selection when a licence action listener is
        // set.
        for (final Licence licence : getLicences()) {
            if (licence.getFeatures().contains(featureName))
                list.add(licence);
        }
        return list;
    }

    @Override
    public void addLicenceListener(final LicenceListener listener) {
        // Null listeners are ignored, though the trace message is still written.
        if (listener != null)
            listeners.add(listener);
        logger.trace(LOG_MESSAGES[24]);
    }

    @Override
    public void removeLicenceListener(final LicenceListener listener) {
        listeners.remove(listener);
        logger.trace(LOG_MESSAGES[27]);
    }

    @Override
    public void notifyLicencesUpdated(final List<Licence> licences) {
        //Update local list from the received list of licences, adding on new objects.
        for (final Licence newLic : licences) {
            // Only licences not already present are stored, but listeners below receive the whole
            // list they were passed, including known licences.
            if (!this.licences.contains(newLic)) {
                this.licences.add(newLic);
            }
        }
        for (final LicenceListener listener : listeners) {
            // Each listener call is caught on its own, so one failing listener does not stop the
            // others from being notified.
            try {
                listener.licencesUpdated(licences);
            } catch (Exception e) {
                logger.error(LOG_MESSAGES[4] + listener + LOG_MESSAGES[2], e);
            }
        }
        logger.debug(LOG_MESSAGES[3]);
    }

    @Override
    public void notifyLicenceDeleted(final Licence licence) {
        // The licence is removed before listeners run, so they see it already gone from the local
        // store.
        licences.remove(licence);
        for (final LicenceListener listener : listeners) {
            try {
                listener.licenceDeleted(licence);
            } catch (Exception e) {
                logger.error(LOG_MESSAGES[14] + listener + LOG_MESSAGES[16], e);
            }
        }
        logger.debug(LOG_MESSAGES[15]);
    }

    @Override
    public void notifyLicenceDownloaded(final Licence licence) {
        // Unlike the updated and deleted notifications, this one leaves the local collection
        // unchanged.
        for (final LicenceListener listener : listeners) {
            try {
                listener.licenceDownloaded(licence);
            } catch (Exception e) {
                logger.error(LOG_MESSAGES[21] + listener + LOG_MESSAGES[20], e);
            }
        }
        logger.debug(LOG_MESSAGES[19]);
    }

    @Override
    public void notifyLicenceActivated(final Licence licence) {
        for (final LicenceListener listener : listeners) {
            try {
                listener.licenceActivated(licence);
            } catch (Exception e) {
                logger.error(LOG_MESSAGES[7] + listener + LOG_MESSAGES[5], e);
            }
        }
        logger.debug(LOG_MESSAGES[6]);
    }

    @Override
    public void notifyLicenceDeactivated(final Licence licence) {
        for (final LicenceListener listener : listeners) {
            try {
                listener.licenceDeactivated(licence);
            } catch (Exception e) {
                logger.error(LOG_MESSAGES[9] + listener + LOG_MESSAGES[8], e);
            }
        }
        logger.debug(LOG_MESSAGES[10]);
    }

    /**
     * Adds the given licences to the licence list and notifies the listeners.
     */
    @Override
    public void addLicences(List<Licence> list) {
        // A null list is ignored without notifying anyone.
        if (list == null)
            return;
        for (final Licence newLic : list) {
            if (!licences.contains(newLic)) {
                licences.add(newLic);
            }
        }
        // Listeners get the list as passed; the repeated contains checks inside
        // notifyLicencesUpdated leave the collection unchanged.
        notifyLicencesUpdated(list);
        logger.debug(LOG_MESSAGES[25]);
    }

    @Override
    public void removeLicences() {
        // Every listener hears about every stored licence before the collection is cleared.
        for (final Licence licence : licences) {
            for (final LicenceListener listener : listeners) {
                listener.licenceDeleted(licence);
            }
        }
        licences.clear();
        logger.debug(LOG_MESSAGES[18]);
    }

    @Override
    public void removeLicences(final String mediatorId) {
        // Matches are collected first, because removing from the ArrayList while iterating it
        // would throw ConcurrentModificationException.
        final List<Licence> mediatorIdCorrectList = new ArrayList<Licence>();
        for (final Licence licence : licences) {
            if (licence.getMediatorId().equals(mediatorId)) {
                mediatorIdCorrectList.add(licence);
            }
        }
        for (final Licence licence : mediatorIdCorrectList) {
            licences.remove(licence);
            for (final LicenceListener listener : listeners) {
                listener.licenceDeleted(licence);
            }
        }
        logger.debug(LOG_MESSAGES[12]);
    }

    @Override
    public void itemAdded(ItemEvent2 event) {
        final Object item = event.getItem();
        // Non-mediator items are ignored, and the contains check stops the same mediator being
        // added twice.
        if (item instanceof Mediator && !mediators.contains(event.getItem()))
            mediators.add((Mediator) item);
    }

    @Override
    public void itemRemoved(ItemEvent2 event) {
        // Items that are not in the list leave it unchanged.
        mediators.remove(event.getItem());
    }

    @Override
    public void start() {
        // The collections and logger are created before anything that could log or read them.
        licences = new ArrayList<Licence>();
        mediators = new ArrayList<Mediator>();
        listeners = new HashSet<LicenceListener>();
        logger = Logger.getLogger(getClass());

        // Replaces the empty list above with the runtime's current mediators.
        this.mediators = PoseidonRuntime.getInstance().getObjects(Mediator.class);

        // Registration happens only after mediators are loaded.
        PoseidonRuntime.getInstance().findRegistry(ObjectRegistry.class).register(this);
    }

    @Override
    public void stop() {
        // Unregisters before clearing, so the collections are emptied after the registry lets go
        // of this service.
        PoseidonRuntime.getInstance().findRegistry(ObjectRegistry.class).unregister(this);

        licences.clear();
        mediators.clear();
        listeners.clear();
    }

    /**
     * Changes the software monitoring setting; when it changes, the listeners
     * are notified with the current licence list.
     *
     * @param swMonitoringEnabled If set to true, software monitoring is enabled
     */
    @Override
    public void setSWMonitoringEnabled(boolean swMonitoringEnabled) {
        // The boolean XOR is true only when the value changes: false then true notifies listeners,
        // while setting the same value again does nothing.
        if (this.swMonitoringEnabled ^ swMonitoringEnabled) {
            this.swMonitoringEnabled = swMonitoringEnabled;
            // Re-sends the whole local list; its contains checks add nothing because every entry
            // is already stored.
            notifyLicencesUpdated((ArrayList) licences);
        }
    }

    @Override
    public boolean isSWMonitoringEnabled() {
        return swMonitoringEnabled;
    }
}
