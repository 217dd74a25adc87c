/*
 * Collects the fields of one request body through setters alone, and Gson turns the object into
 * JSON by field name when Retrofit posts it. Every value is a String, counts included, so a number
 * travels as a JSON string such as "12" rather than 12.
 */
package in.india.request_model;

/**
 * The body of every request, sent as JSON under these field names. Each screen sets only the fields
 * that its call needs; Gson leaves the unset ones out.
 */
public class LoginRequestBean {

    /**
     * Field names are the JSON keys, since no field carries a serialized name: renaming any of
     * them, even to make names consistent, changes the key the server receives.
     */
    private String user_name;
    private String password;
    private String user_id;
    private String block_code;
    private String gp_code;
    /**
     * nagar_panchayat_id and np_id are separate keys, each sent only when its own setter is
     * called.
     */
    private String nagar_panchayat_id;
    private String np_id;
    private String ward_id;
    private String counting_flag_id;
    /**
     * Five pairs follow, each a count field and then its flag_host field; UserBean reads the same
     * ten keys back, so a row from a list answer can be copied into a request field by field.
     */
    private String kul_aawas_shankhya;
    private String kul_aswash_flag_host;
    private String sharkari_karyalay_shankhaya;
    private String sharkari_karyalay_flag_host;
    private String sharkari_gair_sharkari_shankhya;
    private String sharkari_gair_sharkari_flag_host;
    private String vadijak_audhogic_shankhya;
    private String vadijak_audhogic_flag_host;
    private String anya_prathithan_shankya;
    private String anya_prathithan_flag_host;

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setBlock_code(String block_code) {
        this.block_code = block_code;
    }

    public void setGp_code(String gp_code) {
        this.gp_code = gp_code;
    }

    public void setNagar_panchayat_id(String nagar_panchayat_id) {
        this.nagar_panchayat_id = nagar_panchayat_id;
    }

    public void setNp_id(String np_id) {
        this.np_id = np_id;
    }

    public void setWard_id(String ward_id) {
        this.ward_id = ward_id;
    }

    /**
     * Setters store the string as given, with no trimming or check, so an empty string from a
     * blank field is sent as "" where a never-set field is sent not at all.
     */
    public void setCounting_flag_id(String counting_flag_id) {
        this.counting_flag_id = counting_flag_id;
    }

    public void setKul_aawas_shankhya(String kul_aawas_shankhya) {
        this.kul_aawas_shankhya = kul_aawas_shankhya;
    }

    public void setKul_aswash_flag_host(String kul_aswash_flag_host) {
        this.kul_aswash_flag_host = kul_aswash_flag_host;
    }

    public void setSharkari_karyalay_shankhaya(String sharkari_karyalay_shankhaya) {
        this.sharkari_karyalay_shankhaya = sharkari_karyalay_shankhaya;
    }

    public void setSharkari_karyalay_flag_host(String sharkari_karyalay_flag_host) {
        this.sharkari_karyalay_flag_host = sharkari_karyalay_flag_host;
    }

    public void setSharkari_gair_sharkari_shankhya(String sharkari_gair_sharkari_shankhya) {
        this.sharkari_gair_sharkari_shankhya = sharkari_gair_sharkari_shankhya;
    }

    public void setSharkari_gair_sharkari_flag_host(String sharkari_gair_sharkari_flag_host) {
        this.sharkari_gair_sharkari_flag_host = sharkari_gair_sharkari_flag_host;
    }

    public void setVadijak_audhogic_shankhya(String vadijak_audhogic_shankhya) {
        this.vadijak_audhogic_shankhya = vadijak_audhogic_shankhya;
    }

    public void setVadijak_audhogic_flag_host(String vadijak_audhogic_flag_host) {
        this.vadijak_audhogic_flag_host = vadijak_audhogic_flag_host;
    }

    public void setAnya_prathithan_shankya(String anya_prathithan_shankya) {
        this.anya_prathithan_shankya = anya_prathithan_shankya;
    }

    public void setAnya_prathithan_flag_host(String anya_prathithan_flag_host) {
        this.anya_prathithan_flag_host = anya_prathithan_flag_host;
    }
}
