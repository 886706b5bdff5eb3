#!/bin/bash
# Regenerates src/main/res/raw/ (the data files the app reads at start and in its jobs).
# Servers are this machine (127.0.0.1 / localhost). Zips get fixed timestamps so reruns give the same bytes.
# Readers: profileconfig/serverconfig -> config/ProfileBuilder (ProfileConfigParser, ServerConfigParser);
# open_mobile_profile -> Update/ProvisionUtil + ProvisionManager.loadFromBundle -> config/Config.loadConfig;
# omclientconfig/omconfig/partnerconfig -> Util/App -> ZipUtil.extractZipResource (+ Util/OmConfigMigrator);
# whitelist -> database/WhiteListCopyTask (copied to databases/whitelist.sqlite, read by WhiteListNetworkHelper);
# build -> sqm/SQMClientHelper.readBuildFile (first line).
# Also the provider stand-in's offline hotspot database, stubs/provider/offlineData-All.db3 (table Hotspots, as
# Hotspot/HotspotDBWrapper queries it), from the hotspots of stubs/provider/hotspots.json.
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
import zipfile, sqlite3, os, json
SERVER = 'http://127.0.0.1:%s' % os.environ['PORT']

def mkzip(name, files):
    with zipfile.ZipFile(name, 'w', zipfile.ZIP_DEFLATED) as z:
        for fname, text in files:
            info = zipfile.ZipInfo(fname, (2026, 8, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, text)

# the bundled profile (config/Config.loadConfig): Profile.XML, Engine.XML (with the dialer id URL and the hotspot
# directory server), ServiceInterface.XML (update and SQM connection services), the one directory it lists,
# Accounts.XML (the account screen's fields: AccountConfigParser) and NetworkAssessConfig.XML (NetworkAssessConfigParser)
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
 ('Directory1.xml', '<?xml version="1.0" encoding="utf-8"?>\n<NetworkDirectory id="1" version="1">\n'
  '<WifiEntryPoint ssid="OpenMobile"><Security>1</Security><AuthenticationMethod>GIS</AuthenticationMethod></WifiEntryPoint>\n'
  '</NetworkDirectory>\n'),
])

# omclientconfig: unzipped into app_bundle/omclientconfig; Config reads its INR rules and their strings
mkzip('omclientconfig.zip', [
 ('INR.xml', '<?xml version="1.0" encoding="utf-8"?>\n<INR><Conditions/><Expressions/></INR>\n'),
 ('INRResources-en-US.xml', '<?xml version="1.0" encoding="utf-8"?>\n<Resources/>\n'),
])

# omconfig / partnerconfig: only dummy.txt, the marker OmConfigMigrator reads as "no new files"
mkzip('omconfig.zip', [('dummy.txt', '')])
mkzip('partnerconfig.zip', [('dummy.txt', '')])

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
for h in json.load(open(os.path.join(os.environ['STUBS'], 'hotspots.json'))):
    db.execute('INSERT INTO Hotspots (%s) VALUES (%s)' % (','.join(COLUMNS), ','.join('?' * len(COLUMNS))), [h[c] for c in COLUMNS])
db.commit()
db.close()
PY
ls -l "$RAW"
