#!/bin/bash
# Regenerates src/main/res/raw/ (the data files the app reads at start and in its jobs).
# Servers are this machine (127.0.0.1 / localhost). Zips get fixed timestamps so reruns give the same bytes.
# Readers: profileconfig/serverconfig -> config/ProfileBuilder (ProfileConfigParser, ServerConfigParser);
# open_mobile_profile -> Update/ProvisionUtil + ProvisionManager.loadFromBundle -> config/Config.loadConfig;
# omclientconfig/omconfig/partnerconfig -> Util/App -> ZipUtil.extractZipResource (+ Util/OmConfigMigrator);
# whitelist -> database/WhiteListCopyTask (copied to databases/whitelist.sqlite, read by WhiteListNetworkHelper);
# build -> sqm/SQMClientHelper.readBuildFile (first line).
# Also the provider stand-in's offline hotspot database, stubs/provider/offlineData-All.db3 (table Hotspots, as
# Hotspot/HotspotDBWrapper queries it), from the hotspots of stubs/provider/hotspots.json and more it generates.
# The provider's servers are stubs/provider/ProviderServer, at the port PORT (unprivileged).
set -e
RAW=${1:-$(cd "$(dirname "$0")/.." && pwd)/src/main/res/raw}
PORT=8787
STUBS=$(cd "$(dirname "$0")/.." && pwd)/stubs/provider
mkdir -p "$RAW"
cd "$RAW"

cat > profileconfig.xml <<'X'
<?xml version="1.0" encoding="utf-8"?>
<ProfileConfig>
<ProfileFinderURL>@PROFILE_SERVER/profile/find</ProfileFinderURL>
<LoginURL>@PROFILE_SERVER/profile/login</LoginURL>
<UpdateURL>@PROFILE_SERVER/profile/update</UpdateURL>
<ActivationConfirmationURL>@PROFILE_SERVER/profile/activation</ActivationConfirmationURL>
<UserAuthorizationURL>@PROFILE_SERVER/profile/authorize</UserAuthorizationURL>
<SQMClientURL>@DATA_COLLECTOR_SERVER/sqm/client</SQMClientURL>
<SQMConnectionQualityURL>@DATA_COLLECTOR_SERVER/sqm/quality</SQMConnectionQualityURL>
<SQMFalsePositiveURL>@DATA_COLLECTOR_SERVER/sqm/falsepositive</SQMFalsePositiveURL>
<ActivationServerURL>@ACTIVATION_SERVER/activate</ActivationServerURL>
<DynamicCodeValidationURL>@ACTIVATION_SERVER/code</DynamicCodeValidationURL>
<CfcRegistrationCheckURL>@ACTIVATION_SERVER/cfc</CfcRegistrationCheckURL>
<PushRegistrationURL>@GCM_REG_SERVER/push/register</PushRegistrationURL>
<PushAcknowledgmentURL>@GCM_REG_SERVER/push/ack</PushAcknowledgmentURL>
</ProfileConfig>
X

cat > serverconfig.xml <<X
<?xml version="1.0" encoding="utf-8"?>
<ServerConfig>
<ProfileServer>http://127.0.0.1:$PORT/</ProfileServer>
<DataCollectorServer>http://127.0.0.1:$PORT/</DataCollectorServer>
<ActivationServer>http://127.0.0.1:$PORT/</ActivationServer>
<PushRegistrationServer>http://127.0.0.1:$PORT/</PushRegistrationServer>
<DefaultProfileID>1</DefaultProfileID>
<DefaultCompanyID>1</DefaultCompanyID>
<HotspotFinderDefaultHostName>http://127.0.0.1:$PORT</HotspotFinderDefaultHostName>
<RtnDnsHostName>localhost</RtnDnsHostName>
<RtnKeyExchangeURL>http://127.0.0.1:$PORT/rtn/keyexchange</RtnKeyExchangeURL>
<RtnCdbUploadURL>http://127.0.0.1:$PORT/rtn/cdbupload</RtnCdbUploadURL>
</ServerConfig>
X

printf '2026-08-01\n' > build.txt

STUBS=$STUBS PORT=$PORT python3 - <<'PY'
import zipfile, sqlite3, os, json, random
SERVER = 'http://127.0.0.1:%s' % os.environ['PORT']

def mkzip(name, files):
    with zipfile.ZipFile(name, 'w', zipfile.ZIP_DEFLATED) as z:
        for fname, text in files:
            info = zipfile.ZipInfo(fname, (2026, 8, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, text)

# the bundled profile (config/Config.loadConfig): Profile.XML, Engine.XML (with the dialer id URL and the hotspot
# directory server), ServiceInterface.XML (update and SQM connection services), the one directory it lists,
# Accounts.XML (the account screen's fields: AccountConfigParser) and NetworkAssessConfig.XML (NetworkAssessConfigParser);
# Help-en-US.xml (HelpParser: the menu's Help), Custom/TermsOfUse.html (Util/LegalInfoLoader: Legal), CMPolicy.XML
# (PolicyParser: the session limit; BlacklistParser: blacklisted networks), GlobalCMPolicy.xml (RateMapParser),
# PreAuth.XML (PreAuthParser: a rule for the directory's network), Custom/SQMFilters.XML (SqmFilterParser),
# SignalThreshold.XML (SignalThresholdParser), UIConfig.XML (UiConfigParser), Custom/RTNConfig.XML (RtnConfigParser: RTN's
# DNS host and its key exchange and upload servers);
# ConnectionsProfiler.XML (the speed test's servers, its manual test's resources and quality grades: ConnectionProfilerParser)
mkzip('open_mobile_profile.zip', [
 ('Profile.XML', '<?xml version="1.0" encoding="utf-8"?>\n'
  '<Profile id="1">\n<AccountID>1</AccountID>\n<Name>OpenMobile</Name>\n<Version>1</Version>\n'
  '<TargetBundle><Platform>Android</Platform><Version>1</Version></TargetBundle>\n</Profile>\n'),
 ('Engine.XML', '<?xml version="1.0" encoding="utf-8"?>\n<Engine>\n'
  '<AmIOnList><AmIOn><URL>http://localhost/amion.html</URL><Response>AmIOn</Response></AmIOn></AmIOnList>\n'
  '<DirectoryList><Directory id="1" file="Directory1.xml" autoConnect="DIR_AC_ENABLED" forcedAutoConnect="NO" usid="NO"/></DirectoryList>\n'
  '<DialerIdURL>' + SERVER + '/profile/dialerid</DialerIdURL>\n'
  '<HotspotFinderURL>http://localhost/hotspots</HotspotFinderURL>\n<HotspotHostName>' + SERVER + '</HotspotHostName>\n'
  '<AutoConnect adminControlled="NO" enabled="YES" show="YES"/>\n</Engine>\n'),
 ('ServiceInterface.XML', '<?xml version="1.0" encoding="utf-8"?>\n<ServiceInterface>\n'
  '<Service Name="UpdateService"><URL>' + SERVER + '/profile/update</URL></Service>\n'
  '<Service Name="SQMConnection"><URL>' + SERVER + '/sqm/connection</URL></Service>\n</ServiceInterface>\n'),
 ('Accounts.XML', '<?xml version="1.0" encoding="utf-8"?>\n<Accounts>\n<Account>\n<DisplayText>OpenMobile account</DisplayText>\n'
  '<Description>Sign in with your OpenMobile account.</Description>\n<Attributes>\n'
  '<Username><Display><DisplayText>Username</DisplayText><AllowModify>YES</AllowModify></Display></Username>\n'
  '<Password><Display><DisplayText>Password</DisplayText><AllowModify>YES</AllowModify></Display>'
  '<Cache><AllowEditCache>YES</AllowEditCache></Cache></Password>\n'
  '<Domain><Display><DisplayText>Domain</DisplayText><Show>YES</Show><AllowModify>YES</AllowModify></Display></Domain>\n'
  '</Attributes>\n</Account>\n</Accounts>\n'),
 ('NetworkAssessConfig.XML', '<?xml version="1.0" encoding="utf-8"?>\n<NetworkAssessConfig>\n<Enabled Value="Yes"/>\n'
  '<ConfigParams>\n<WhiteList><Yes Score="30"/><No Score="0"/><None Score="10"/></WhiteList>\n'
  '<BlackList><Yes Score="-100"/><No Score="0"/><None Score="0"/></BlackList>\n'
  '<ClientHistory><ConnectionHistory><Positive Score="40"/><Negative Score="-40"/><Unknown Score="0"/><PFP Score="-20"/>'
  '<None Score="0"/></ConnectionHistory></ClientHistory>\n'
  '<LocationInfo><NetworkAvailable><Yes Score="30"/><No Score="-30"/><None Score="0"/></NetworkAvailable></LocationInfo>\n'
  '</ConfigParams>\n<ConfidenceLevels>\n<Level MinScore="-1000" MaxScore="0" Value="0"/>\n'
  '<Level MinScore="1" MaxScore="50" Value="1"/>\n<Level MinScore="51" MaxScore="1000" Value="2"/>\n'
  '</ConfidenceLevels>\n</NetworkAssessConfig>\n'),
 ('ConnectionsProfiler.XML', '<?xml version="1.0" encoding="utf-8"?>\n<ConnectionsProfiler>\n<MonitorQuality EnableManualTest="yes"/>\n'
  '<ProfilerProperties>\n<Quality>\n<Range><Value Type="Excellent" MinScore="80"/><Value Type="Poor" MinScore="0"/></Range>\n<Params>\n'
  + ''.join('<Param Type="%s" Weight="1"><Grades><Grade MinThreshold="%s" Score="100" Unit="%s"/></Grades></Param>\n' % p
            for p in [('DOWNLOAD', '1', 'MEGABITSPERSECOND'), ('UPLOAD', '1', 'MEGABITSPERSECOND'), ('LATENCY', '0', 'ms'),
                      ('PACKETLOSS', '0', 'PERCENT')]) +
  '</Params>\n</Quality>\n<SpeedTestConfig><Providers><HTTP>\n'
  '<DownloadServers><Server URL="' + SERVER + '/speedtest"/></DownloadServers>\n'
  '<UploadServers><Server URL="' + SERVER + '/speedtest/upload"/></UploadServers>\n'
  '<ManualTest MaxDownloadTime="00:00:10" MaxUploadTime="00:00:10" DownloadSizeMB="1" UploadSizeMB="1">download.bin</ManualTest>\n'
  '</HTTP></Providers></SpeedTestConfig>\n</ProfilerProperties>\n</ConnectionsProfiler>\n'),
 ('Directory1.xml', '<?xml version="1.0" encoding="utf-8"?>\n<NetworkDirectory id="1" version="1">\n'
  '<WifiEntryPoint ssid="OpenMobile"><Security>1</Security><AuthenticationMethod>GIS</AuthenticationMethod></WifiEntryPoint>\n'
  '<WifiEntryPoint ssid="OpenMobile Lobby"><Security>1</Security><AuthenticationMethod>GIS</AuthenticationMethod></WifiEntryPoint>\n'
  '</NetworkDirectory>\n'),
 ('Help-en-US.xml', '<?xml version="1.0" encoding="utf-8"?>\n<Help>\n<HelpItem><Question>How do I get online?</Question>'
  '<Answer>Pick an OpenMobile network in the list; the app signs you in with your account.</Answer></HelpItem>\n</Help>\n'),
 ('Custom/TermsOfUse.html', '<html><body><h1>Terms of Use</h1><p>Use the OpenMobile hotspots within the law.</p></body></html>\n'),
 ('CMPolicy.XML', '<?xml version="1.0" encoding="utf-8"?>\n<CMPolicy>\n<Policy><Event>OnConnect</Event><ActionList>'
  '<Method Name="WarnSessionTimeout"><Parameter Name="SessionTimeout">01:00:00</Parameter>'
  '<Parameter Name="WarnBefore">00:05:00</Parameter></Method></ActionList></Policy>\n'
  '<CannedPolicy><NetworkFilter Action="DoNotShowAsiPass" Type="BlackList"><Networks><Network ssid="OpenMobile-Rogue"/>'
  '</Networks></NetworkFilter></CannedPolicy>\n</CMPolicy>\n'),
 ('GlobalCMPolicy.xml', '<?xml version="1.0" encoding="utf-8"?>\n<CMPolicy>\n<RateMap><Rate selector="T"><Prefix>time/</Prefix></Rate>'
  '</RateMap>\n</CMPolicy>\n'),
 ('PreAuth.XML', '<?xml version="1.0" encoding="utf-8"?>\n<PreAuth>\n<Conditions><Condition id="wispr" type="regex" '
  'value="WISPAccessGatewayParam"/></Conditions>\n<Network name="OpenMobile" matchType="exact"><Actions><Action>'
  '<PassCriteria>wispr</PassCriteria><Execute command="useAuth" value="GIS"/></Action></Actions></Network>\n</PreAuth>\n'),
 ('Custom/SQMFilters.XML', '<?xml version="1.0" encoding="utf-8"?>\n<SQMFilters>\n<Records><Record type="connection" collect="yes"/>'
  '</Records>\n</SQMFilters>\n'),
 ('Custom/RTNConfig.XML', '<?xml version="1.0" encoding="utf-8"?>\n<RTNConfig><DNSConfig><HostnameSuffix>localhost</HostnameSuffix>'
  '</DNSConfig>\n<TCPConfig><KeyExchange>' + SERVER + '/rtn/keyexchange</KeyExchange><RtnCdbUploadURL>' + SERVER
  + '/rtn/cdbupload</RtnCdbUploadURL></TCPConfig></RTNConfig>\n'),
 ('SignalThreshold.XML', '<?xml version="1.0" encoding="utf-8"?>\n<SignalThreashold><WiFi><SignalNotifications>\n'
  '<SignalNotification Type="PreConnect"><SignalLevels><Level Min="0" Max="20">'
  '<Notification Id="1" MessageId="signal_Low_PreConnMsg"/></Level></SignalLevels></SignalNotification>\n'
  '<SignalNotification Type="PostConnectFail"><SignalLevels><Level Min="0" Max="20">'
  '<Notification Id="2" MessageId="signal_Low_PostFailMsg"/></Level></SignalLevels></SignalNotification>\n'
  '</SignalNotifications></WiFi></SignalThreashold>\n'),
 ('UIConfig.XML', '<?xml version="1.0" encoding="utf-8"?>\n<UIConfig><ReBrand><TitleText>OpenMobile</TitleText></ReBrand></UIConfig>\n'),
])

# omclientconfig: unzipped into app_bundle/omclientconfig; Config reads its INR rules and their strings
mkzip('omclientconfig.zip', [
 ('INR.xml', '<?xml version="1.0" encoding="utf-8"?>\n<INR><Conditions/><Expressions/></INR>\n'),
 ('INRResources-en-US.xml', '<?xml version="1.0" encoding="utf-8"?>\n<Resources/>\n'),
])

# omconfig / partnerconfig: Util/OmConfigMigrator copies them to app_bundle/omconfig and app_bundle/partnerconfig.
# omconfig: GlobalEventActions.xml (eventactions/EventActionsManager: on activation, notify "Activated"), the
# notification (GlobalNotifications.xml: Ui/notification/NotificationsManager) and its text (NotificationStore).
# partnerconfig: PartnerCMPolicy.xml (policy/RoamingAlertManager: a roaming alert before joining an FHIS network),
# PartnerEventActions.xml (at the session limit, notify "SessionEnded"), their notifications and texts
mkzip('omconfig.zip', [
 ('GlobalEventActions.xml', '<?xml version="1.0" encoding="utf-8"?>\n<CustomEventActions><Events>\n'
  '<Event name="OnActivation"><Actions><Action name="Global.Activated"><NotifyAction id="Activated"/></Action></Actions></Event>\n'
  '</Events></CustomEventActions>\n'),
 ('GlobalNotifications.xml', '<?xml version="1.0" encoding="utf-8"?>\n<NotificationConfig><Notifications>\n'
  '<Notification id="Activated"><Toast timeout="5" textid="Activated.Text"/></Notification>\n</Notifications></NotificationConfig>\n'),
 ('GlobalNotificationsResources-en-US.xml', '<?xml version="1.0" encoding="utf-8"?>\n<Resources>\n'
  '<Resource ID="Activated.Text"><Value>OpenMobile is ready to connect you to its hotspots.</Value></Resource>\n</Resources>\n'),
])
mkzip('partnerconfig.zip', [
 ('PartnerCMPolicy.xml', '<?xml version="1.0" encoding="utf-8"?>\n<CMPolicy><CannedPolicy><RoamingAlert>'
  '<AuthMethod Name="FHIS" NotificationID="RoamingAlert"/></RoamingAlert></CannedPolicy></CMPolicy>\n'),
 ('PartnerEventActions.xml', '<?xml version="1.0" encoding="utf-8"?>\n<CustomEventActions><Events>\n'
  '<Event name="OnSessionLimitReached"><Actions><Action name="Partner.SessionEnded"><NotifyAction id="SessionEnded"/></Action>'
  '</Actions></Event>\n</Events></CustomEventActions>\n'),
 ('PartnerNotifications.xml', '<?xml version="1.0" encoding="utf-8"?>\n<NotificationConfig><Notifications>\n'
  '<Notification id="RoamingAlert"><Dialog><Label textid="Roaming.Text"/>'
  '<Button type="Accept" onClickAction="DoNothing" textid="Roaming.Connect"/>'
  '<Button type="Reject" onClickAction="DoNothing" textid="Roaming.Cancel"/></Dialog></Notification>\n'
  '<Notification id="SessionEnded"><Toast timeout="5" textid="SessionEnded.Text"/></Notification>\n'
  '</Notifications></NotificationConfig>\n'),
 ('PartnerNotificationsResources-en-US.xml', '<?xml version="1.0" encoding="utf-8"?>\n<Resources>\n'
  '<Resource ID="Roaming.Text"><Value>This is a partner network; roaming charges may apply.</Value></Resource>\n'
  '<Resource ID="Roaming.Connect"><Value>Connect</Value></Resource>\n'
  '<Resource ID="Roaming.Cancel"><Value>Cancel</Value></Resource>\n'
  '<Resource ID="SessionEnded.Text"><Value>Your OpenMobile session has reached its time limit.</Value></Resource>\n'
  '</Resources>\n'),
])

# whitelist: the SQLite database WhiteListNetworkHelper.select queries (tables SSIDs and whitelist), with one entry:
# the provider's network at one access point (MAC as the number WhiteListNetworkStore makes of the BSSID)
if os.path.exists('whitelist.sqlite'):
    os.remove('whitelist.sqlite')
db = sqlite3.connect('whitelist.sqlite')
db.execute('create table SSIDs (ID integer primary key, SSID text)')
db.execute('create table whitelist (SSID_ID integer, MAC integer)')
db.execute("insert into SSIDs values (1, 'OpenMobile')")
db.execute('insert into whitelist values (1, %d)' % 0x00112233440a)
db.commit()
db.close()

# the offline hotspot database the stand-in serves at /getofflinedata?region=All
COLUMNS = ['SSID', 'SiteName', 'Latitude', 'Longitude', 'SiteAddress', 'City', 'State', 'Country', 'SiteType',
           'MediaAccessType', 'MapSearchName']
offline = os.path.join(os.environ['STUBS'], 'offlineData-All.db3')
if os.path.exists(offline):
    os.remove(offline)
db = sqlite3.connect(offline)
db.execute('CREATE TABLE Hotspots (_id INTEGER PRIMARY KEY, SSID TEXT, SiteName TEXT, Latitude REAL, Longitude REAL,'
           ' SiteAddress TEXT, City TEXT, State TEXT, Country TEXT, SiteType TEXT, MediaAccessType TEXT, MapSearchName TEXT)')
hotspots = json.load(open(os.path.join(os.environ['STUBS'], 'hotspots.json')))
# beside them, for a directory of realistic size (HotspotDBWrapper.isHotspotDBEmpty takes one of 100 KB or less for
# none), 120 generated hotspots in each of ten other towns, all over 20 miles (the finder's radius) from the named ones
rnd = random.Random(17)
for town, state, lat, lng in [('Durban', 'KwaZulu-Natal', -29.8587, 31.0218), ('Pretoria', 'Gauteng', -25.7479, 28.2293),
                              ('Gqeberha', 'Eastern Cape', -33.9608, 25.6022), ('Bloemfontein', 'Free State', -29.0852, 26.1596),
                              ('East London', 'Eastern Cape', -33.0153, 27.9116), ('Polokwane', 'Limpopo', -23.9045, 29.4689),
                              ('Mbombela', 'Mpumalanga', -25.4753, 30.9694), ('Kimberley', 'Northern Cape', -28.7282, 24.7499),
                              ('George', 'Western Cape', -33.9630, 22.4617), ('Rustenburg', 'North West', -25.6676, 27.2421)]:
    for n in range(1, 121):
        site_type, kind = rnd.choice([('RESTAURANT', 'Cafe'), ('HOTEL', 'Hotel'), ('AIRPORT', 'Airport Lounge'), ('OTHER', 'Station')])
        name = '%s %s %d' % (town, kind, n)
        hotspots.append({'SSID': 'OpenMobile', 'SiteName': name, 'MapSearchName': name, 'Latitude': round(lat + rnd.uniform(-0.05, 0.05), 4),
                         'Longitude': round(lng + rnd.uniform(-0.05, 0.05), 4), 'SiteType': site_type, 'MediaAccessType': 'WIFI',
                         'SiteAddress': '%d %s' % (rnd.randint(1, 200), rnd.choice(['Main Rd', 'Church St', 'Market St', 'Beach Rd'])),
                         'City': town, 'State': state, 'Country': 'South Africa'})
for h in hotspots:
    db.execute('INSERT INTO Hotspots (%s) VALUES (%s)' % (','.join(COLUMNS), ','.join('?' * len(COLUMNS))), [h[c] for c in COLUMNS])
db.commit()
db.close()
PY
ls -l "$RAW"
