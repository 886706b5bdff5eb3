/*
 * Reads Contract.xml from a given directory and pushes two settings into a ContractSink: a
 * contract id built from the root element's attributes and a preferred rate selection type. load
 * returns without reading when the file is missing, logs when opening or parsing throws, and
 * closes the stream through Config.close in every case via finally.
 */
package za.sollaRex.OpenMobile.config;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import za.sollaRex.OpenMobile.Util.LimitType;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.StringUtils;

public final class ContractParser extends XmlConfigReader
{

    public ContractParser(String dir, ContractSink contract)
    {
        directory = "";
        callback = contract;
        directory = dir;
    }

    public final void load()
    {
        FileInputStream fis = null;
        try
        {
            // The directory is joined to the file name by plain concatenation, so it must already
            // end with a path separator for the file to be found.
            File file = new File((new StringBuilder()).append(directory).append("Contract.xml").toString());
            if(!file.exists())
                return;
            fis = new FileInputStream(file);
            readXML(fis);
            return;
        }
        catch(Exception e)
        {
            // This is reached on any exception from opening or parsing, not only on a missing
            // file.
            OmLog.e("OM.ContractXml", String.format("%s does not exist", new Object[] {
                "Contract.xml"
            }));
            return;
        }
        finally
        {
            Config.close(fis);
        }
    }

    @Override
    final boolean processXml(XmlPullParser xpp)
        throws XmlPullParserException
    {
        switch(xpp.getEventType())
        {
        case XmlPullParser.START_TAG:
            if(isCurrentPath(contractPath))
            {
                String id = xpp.getAttributeValue(null, "id");
                String delimiter = xpp.getAttributeValue(null, "delimiter");
                String version = xpp.getAttributeValue(null, "version");
                // The id is set when at least one of the three attributes is non-empty, joined in
                // the order id, delimiter, version; for example A, - and 2 give A-2.
                if(!StringUtils.isNullOrEmpty(id) || !StringUtils.isNullOrEmpty(delimiter) || !StringUtils.isNullOrEmpty(version))
                    callback.setContractId((new StringBuilder()).append(id).append(delimiter).append(version).toString());
                break;
            }
            break;

        case XmlPullParser.END_TAG:
            if(isCurrentPath(rateSelectorPath))
            {
                String rs = getText();
                // Only the exact codes T and V select a type; any other text leaves the sink's
                // preference unchanged.
                if(rs.compareTo("T") == 0)
                    callback.setPreferedRateSelectionType(LimitType.Time);
                else
                if(rs.compareTo("V") == 0)
                    callback.setPreferedRateSelectionType(LimitType.Volume);
            }
            break;
        }
        return true;
    }

    private static final String contractPath[] = {
        "Contract"
    };
    private static final String rateSelectorPath[] = {
        "Contract", "RateSelector"
    };
    private String directory;
    private ContractSink callback;

}
