/*
 * Holds the description of one firmware component: its name, file, version, size, release time and
 * a relative folder path. ProductUpdateBean fills it from the stored update JSON through these
 * setters, then sets the path and name itself. FirmwareUtils.calculationFilesSize sums the sizes
 * of the files found under that path.
 */
package com.alretra.drone.h517A.firmwareUpdate;

/**
 * Description :软件升级信息
 */
public class FirmwareBean {

    String softwareName;
    String file;
    String version;
    long file_size;
    String release_time;
    /**
     * Relative folder made of product name plus product version, component name and this version,
     * joined by slashes; it is appended to a base firmware directory when files are counted.
     */
    String firmwarepath;

    public String getSoftwareName() {
        return softwareName;
    }

    public void setSoftwareName(String softwareName) {
        this.softwareName = softwareName;
    }


    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getFirmwarepath() {
        return firmwarepath;
    }

    public void setFirmwarepath(String firmwarepath) {
        this.firmwarepath = firmwarepath;
    }

    @Override
    public String toString() {
        return "FirmwareBean{" +
                "file='" + file + '\'' +
                ", version='" + version + '\'' +
                ", release_time='" + release_time + '\'' +
                ", firmwarepath='" + firmwarepath + '\'' +
                '}';
    }
}
