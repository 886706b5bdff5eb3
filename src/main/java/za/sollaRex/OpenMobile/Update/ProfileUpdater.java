/*
 * Stages a profile update in the private Profile_update directory. run checks whether the resource
 * list holds a compressed resource named Profile, then empties the staging directory. When there
 * is no such resource, it fills the staging directory from the existing Profile directory so the
 * staged copy is complete. It then downloads each resource into the staging directory and unzips
 * the compressed Profile there. Every path reports exactly one DownloadResult to the manager:
 * internal error, failure or success.
 */
package za.sollaRex.OpenMobile.Update;

import za.sollaRex.OpenMobile.Util.CopyableFile;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.Util.ZipUtil;
import za.sollaRex.OpenMobile.config.DownloadableResource;

final class ProfileUpdater implements Runnable {
    final ProvisionManager updater;

    ProfileUpdater(ProvisionManager outer) {
        updater = outer;
    }

    public final void run() {
        boolean isProfileInUpdate = false;
        CopyableFile updateDir = new CopyableFile(updater.context.getDir("Profile_update",0).toString());
        // Only a compressed resource named Profile counts; an uncompressed one still lets the
        // existing profile be copied in.
        for (DownloadableResource nextResource : updater.resourceSet.getResourceList()) {
            if (nextResource.getName().equals("Profile") && nextResource.isCompressed()) {
                isProfileInUpdate = true;
                break;
            }
        }

        try {
            OmLog.info("OM.ProvisionManager", "Cleaning Profile_update directory");
            // Deleting and recreating the directory keeps files from an earlier attempt out of
            // this one; a failure here aborts before any download starts.
            updateDir.delete();
            updateDir.mkdirs();
        } catch (Exception e) {
            OmLog.error("OM.ProvisionManager", e.getMessage());
            updater.onDownloadStatusNotify(DownloadResult.DOWNLOAD_INTERNAL_ERROR);
            return;
        }

        if (isProfileInUpdate) {
            OmLog.info("OM.ProvisionManager", "Update contains profile");
        } else {
            OmLog.info("OM.ProvisionManager", "Update does not contain profile, copying Profile to Profile_update");
            CopyableFile profileDir = new CopyableFile(updater.context.getDir("Profile",0).toString());
            try {
                updateDir.copyDir(profileDir);
            } catch (Exception e) {
                updater.onDownloadStatusNotify(DownloadResult.DOWNLOAD_INTERNAL_ERROR);
                OmLog.error("OM.ProvisionManager", e.getMessage());
                return;
            }
        }

        for (DownloadableResource nextResource : updater.resourceSet.getResourceList()) {
            // Resources are handled in list order, and the first failed download or extraction
            // returns at once, leaving later resources unfetched.
            if (!nextResource.downloadToInternalMemory(updater.context,"Profile_update")) {
                OmLog.error("OM.ProvisionManager", String.format("download failed %s", nextResource.getUrl()));
                updater.onDownloadStatusNotify(DownloadResult.DOWNLOAD_FAILED);
                return;
            }
            if (nextResource.getName().equals("Profile") && nextResource.isCompressed()) {
                if (!ZipUtil.extractZipFile(updater.context,"Profile_update", nextResource.getFilename(), "Profile_update")) {
                    OmLog.error("OM.ProvisionManager", "Error while extracting the zip file");
                    updater.onDownloadStatusNotify(DownloadResult.DOWNLOAD_FAILED);
                    return;
                }
            }
        }
        updater.onDownloadStatusNotify(DownloadResult.DOWNLOAD_SUCCESSFUL);
    }
}
