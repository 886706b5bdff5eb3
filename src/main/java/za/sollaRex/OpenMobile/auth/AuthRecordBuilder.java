/*
 * Turns a list of available Wi-Fi networks into ordered authentication records, splitting
 * rate-capable networks into one record per supported prefix/suffix choice. A single shared
 * instance is filled by init: the rate-map parser calls addRateMap, then the contract parser
 * reports the contract id and preferred rate type through the sink methods. The rate map matching
 * that type then becomes active. buildAuthRecords sends each rate-capable network through
 * buildCandidates, groups the candidates by priority and dedupes them, while other networks get a
 * plain record in list order.
 */
package za.sollaRex.OpenMobile.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import za.sollaRex.OpenMobile.Util.App;
import za.sollaRex.OpenMobile.Util.LimitType;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.ContractParser;
import za.sollaRex.OpenMobile.config.ContractSink;
import za.sollaRex.OpenMobile.config.RateMapListener;
import za.sollaRex.OpenMobile.config.RateMapParser;
import za.sollaRex.OpenMobile.config.WifiNetwork;
import za.sollaRex.OpenMobile.config.WifiNetworkList;
import za.sollaRex.OpenMobile.conn.diagnostics.NetworkUtil;
import za.sollaRex.OpenMobile.security.ProviderType;

public final class AuthRecordBuilder implements ContractSink, RateMapListener {

    private static AuthRecordBuilder instance = null;
    /**
     * Set only by init, and only when rateMaps holds an entry for rateSelectionType;
     * buildCandidates reads it only when ratesEnabled is true.
     */
    private RateMap activeRateMap;
    private String contractId;
    private boolean ratesEnabled;
    /**
     * Keyed by LimitType; a second addRateMap call with the same key replaces the earlier map.
     */
    private Map rateMaps;
    private LimitType rateSelectionType;

    private AuthRecordBuilder() {
        this.rateMaps = new HashMap();
        this.contractId = "0.V0";
        this.rateSelectionType = LimitType.Time;
    }

    /**
     * Returns a mutable copy because buildCandidates removes entries as it splits; a null array
     * gives an empty list, so the loop never starts for that side.
     */
    private static ArrayList toArrayList(Object[] list) {
        if (list == null) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList(list.length);
        for (Object element : list) {
            arrayList.add(element);
        }
        return arrayList;
    }
    
    /**
     * Each candidate becomes an AuthRecord with the auth format and USID setting its directory has
     * in Config, and is filed under its priority in the deduper's map before dedupeRecords builds
     * the result.
     */
    private List buildRecordsFromCandidates(List candidateList) {
        Config config = Config.getInstance(App.getContext());
        RecordDeduper deduper =  new RecordDeduper(this);
        
        for (RecordCandidate candidate : (List<RecordCandidate>)candidateList) {
            WifiNetwork network = candidate.network;
            String directoryId = network.getDirectoryId();
            String authFormat = config.getAuthFormat(directoryId);
            boolean usidEnabled = config.isUsidEnabled(directoryId);
            RecordPriority priority = candidate.priority;
            AuthRecord authRecord = new AuthRecord(network, authFormat, candidate.selectedPrefix, candidate.selectedSuffix, usidEnabled);
            ArrayList recordList2Add = (ArrayList)deduper.recordsByPriority.get(priority);
            if (recordList2Add == null) {
                recordList2Add = new ArrayList();
                deduper.recordsByPriority.put(priority, recordList2Add);
            }
            recordList2Add.add(authRecord);
        }
        return deduper.dedupeRecords();
    }

    private List buildCandidates(WifiNetwork network2bSplit) {
        ArrayList candidates = new ArrayList();
        RecordCandidate candidate = new RecordCandidate(this, network2bSplit);
        
        // With rates off, or no supported prefixes and suffixes, the network yields one High
        // priority candidate with its own prefix and suffix, and no split.
        if (!this.ratesEnabled || ((network2bSplit.getSupportedPrefixList() == null || network2bSplit.getSupportedPrefixList().length == 0)
                && (network2bSplit.getSupportedSuffixList() == null || network2bSplit.getSupportedSuffixList().length == 0))) {
            candidate.priority = RecordPriority.High;
            candidate.selectedPrefix = network2bSplit.getPrefix();
            candidate.selectedSuffix = network2bSplit.getSuffix();
            candidates.add(candidate);
            return candidates;
        }
        
        // Split
        ArrayList supportedPrefixList = toArrayList(network2bSplit.getSupportedPrefixList());
        ArrayList supportedSuffixList = toArrayList(network2bSplit.getSupportedSuffixList());
        boolean split = true;
        
        // Each pass builds one candidate. It takes the active rate map's prefix and/or suffix when
        // supported (Normal), otherwise the first remaining of each (Low), then removes the chosen
        // values so the next pass moves on.
        while(!supportedPrefixList.isEmpty() || !supportedSuffixList.isEmpty()) {
            boolean commonRateSelectorExists = false;
            
            String prefixFromRM = this.activeRateMap.prefix;
            if (supportedPrefixList.contains(prefixFromRM)) {
                candidate.selectedPrefix = prefixFromRM;
                candidate.priority = RecordPriority.Normal;
                commonRateSelectorExists = true;
            }
            
            String suffixFromRM = this.activeRateMap.suffix;
            if (supportedSuffixList.contains(suffixFromRM)) {
                candidate.selectedSuffix = suffixFromRM;
                candidate.priority = RecordPriority.Normal;
                commonRateSelectorExists = true;
            }
            
            if (candidate.selectedPrefix == null && candidate.selectedSuffix == null) {
                if (supportedPrefixList.size() > 0) {
                    candidate.selectedPrefix = (String) supportedPrefixList.get(0);
                }
                if (supportedSuffixList.size() > 0) {
                    candidate.selectedSuffix = (String) supportedSuffixList.get(0);
                }
                candidate.priority = RecordPriority.Low;
            }
            
            candidates.add(candidate);
            
            // "*" always stops after the first candidate. Otherwise splitting stops only when the
            // rate map matched and the selector fits the rate type ("T" for Time, "V" for Volume).
            // Example: prefixes [A,B], rate map prefix A, type Time, selector "V": first pass
            // gives A Normal, A is removed, second pass gives B Low, and the empty lists end the
            // loop.
            String commonRateSelector = network2bSplit.getCommonRateSelector();
            if (!"*".equals(commonRateSelector)) {
                if (commonRateSelectorExists) {
                    switch (this.rateSelectionType) {
                        case Time:
                            if (commonRateSelector.equals("T")) {
                                split = false;
                            }
                            else {
                                split = true;
                            }
                            break;
                         case Volume:
                             if (commonRateSelector.equals("V")){
                                 split = false;
                             }
                             else{
                                 split = true;
                             }
                             break;
                         default:
                             split = true;
                    }
                }
                else {
                    split = true;
                }
            }
            else {
                split = false;
            }
            
            if (!split) {
                break;
            }
            
            if (candidate.selectedPrefix != null && supportedPrefixList.size() > 0) {
                supportedPrefixList.remove(candidate.selectedPrefix);
            }
            if (candidate.selectedSuffix != null && supportedSuffixList.size() > 0) {
                supportedSuffixList.remove(candidate.selectedSuffix);
            }
            // A fresh candidate is needed because the one just added to the list must keep its
            // selections.
            candidate = new RecordCandidate(this, network2bSplit);
        }
        
        return candidates;
    }

    /**
     * The order matters: rate maps are loaded first, then the contract settings are reset to their
     * defaults before the contract parser may override them, and only then is the map for the
     * chosen rate type looked up.
     */
    public static synchronized void init(String profilePath) {
        if (instance == null) {
            instance = new AuthRecordBuilder();
        }
        AuthRecordBuilder authRecordBuilder = instance;
        instance.rateMaps.clear();
        new RateMapParser(profilePath, authRecordBuilder).load();
        authRecordBuilder = instance;
        instance.contractId = "0.V0";
        instance.rateSelectionType = LimitType.Time;
        instance.ratesEnabled = false;
        instance.activeRateMap = null;
        new ContractParser(profilePath, authRecordBuilder).load();
        authRecordBuilder = instance;
        if (authRecordBuilder.rateMaps.containsKey(authRecordBuilder.rateSelectionType)) {
            authRecordBuilder.activeRateMap = (RateMap) authRecordBuilder.rateMaps.get(authRecordBuilder.rateSelectionType);
            authRecordBuilder.ratesEnabled = true;
        }
    }

    /**
     * The first call without a prior init loads the profile from Config's profile path.
     */
    public static AuthRecordBuilder getInstance() {
        if (instance == null) {
            init(Config.getProfilePath());
        }
        return instance;
    }

    @Override
    public final void addRateMap(LimitType mapKey, String prefix, String suffix) {
        RateMap rateMap = new RateMap(this, prefix, suffix);
        this.rateMaps.put(mapKey, rateMap);
    }

    /**
     * Pending rate-capable candidates are flushed into records before each non-rate network and
     * once more at the end, so the networks keep their order across the two kinds.
     */
    public final AuthRecordList buildAuthRecords(WifiNetworkList availableNetworks) {
        LinkedList records = new LinkedList();
        List candidates = new ArrayList();
        for (WifiNetwork network : (Iterable<WifiNetwork>) availableNetworks) {
            ProviderType accessType = NetworkUtil.getAccessType(network.getAuthMethod());
            boolean isRateSupported = false;
            switch (accessType) {
                // These three access types fall through to set the flag, and every other type
                // keeps plain records.
                case GIS:
                case CG:
                case GC:
                    isRateSupported = true;
                default:
            }
            if (isRateSupported) {
                candidates.addAll(buildCandidates(network));
            } else {
                if (!candidates.isEmpty()) {
                    records.addAll(buildRecordsFromCandidates(candidates));
                    candidates.clear();
                }
                records.add(new AuthRecord(network));
            }
        }
        if (!candidates.isEmpty()) {
            records.addAll(buildRecordsFromCandidates(candidates));
        }
        return new AuthRecordList(records, availableNetworks.isExclusive());
    }

    /**
     * Returns a ready-to-append query fragment, "&contractid=0.V0" until a contract sets another
     * id.
     */
    public final String getContractId() {
        return "&contractid=" + this.contractId;
    }

    @Override
    public final void setContractId(String contractId) {
        this.contractId = contractId;
    }

    /**
     * Takes effect for the active rate map only when it happens during the contract load inside
     * init, which picks the map afterwards.
     */
    @Override
    public final void setPreferedRateSelectionType(LimitType rateSelectionType) {
        OmLog.i("OM.AuthRecordBuilder", "Preferred rate type = " + rateSelectionType.name());
        this.rateSelectionType = rateSelectionType;
    }
}
