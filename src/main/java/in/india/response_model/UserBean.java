/*
 * Gson sets each field whose name matches a key of the answer and leaves the rest null, so which
 * getters return values depends on the call the bean came from. All fields are Strings, counts and
 * flags too, so a reader must allow for null and convert before doing arithmetic. Four fields also
 * have setters, so a bean can be changed after parsing or built in code.
 */
package in.india.response_model;

/**
 * Every answer of the server, read from JSON by Gson under these field names: the logged-in user
 * (error, msg and the user's own fields), a status answer (status, msg), a gram panchayat or a ward
 * of the spinners, or one counting row of the lists. UserPreference keeps the logged-in user as JSON
 * too.
 */
public class UserBean {

    /**
     * Field names are the JSON keys both for server answers and for the copy UserPreference saves,
     * so renaming a field drops that value from answers and from users already saved.
     */
    private String added_time;
    /**
     * The ten count and flag_host fields, spread alphabetically through this list, are the same
     * keys LoginRequestBean sends: five counts, each with its flag_host.
     */
    private String anya_prathithan_flag_host;
    private String anya_prathithan_shankya;
    private String block_code;
    private String block_name;
    private String count_status;
    private String counting_flag_id;
    private String district_name;
    private String error;
    private String gram_code;
    private String gram_name;
    private String id;
    private String kul_aawas_shankhya;
    private String kul_aswash_flag_host;
    private String msg;
    private String nagar_palika_id;
    private String nagar_palika_name;
    private String name;
    private String no_of_flags;
    private String np_ward_id;
    private String np_ward_name;
    private String sharkari_gair_sharkari_flag_host;
    private String sharkari_gair_sharkari_shankhya;
    private String sharkari_karyalay_flag_host;
    private String sharkari_karyalay_shankhaya;
    private String status;
    private String total_house;
    private String type;
    private String vadijak_audhogic_flag_host;
    private String vadijak_audhogic_shankhya;

    public String getAdded_time() {
        return added_time;
    }

    public String getAnya_prathithan_flag_host() {
        return anya_prathithan_flag_host;
    }

    public String getAnya_prathithan_shankya() {
        return anya_prathithan_shankya;
    }

    public String getBlock_code() {
        return block_code;
    }

    public String getBlock_name() {
        return block_name;
    }

    public String getCount_status() {
        return count_status;
    }

    /**
     * count_status is one of four fields with a setter, the others being gram_name, id and
     * np_ward_name; every other field changes only by parsing.
     */
    public void setCount_status(String count_status) {
        this.count_status = count_status;
    }

    public String getCounting_flag_id() {
        return counting_flag_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getError() {
        return error;
    }

    public String getGram_code() {
        return gram_code;
    }

    public String getGram_name() {
        return gram_name;
    }

    /**
     * A bean built in code with only gram_name set is enough for a GramAdapter row, which shows
     * nothing else.
     */
    public void setGram_name(String gram_name) {
        this.gram_name = gram_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKul_aawas_shankhya() {
        return kul_aawas_shankhya;
    }

    public String getKul_aswash_flag_host() {
        return kul_aswash_flag_host;
    }

    public String getMsg() {
        return msg;
    }

    public String getNagar_palika_id() {
        return nagar_palika_id;
    }

    public String getNagar_palika_name() {
        return nagar_palika_name;
    }

    public String getName() {
        return name;
    }

    public String getNo_of_flags() {
        return no_of_flags;
    }

    public String getNp_ward_id() {
        return np_ward_id;
    }

    public String getNp_ward_name() {
        return np_ward_name;
    }

    /**
     * np_ward_name is what WordAdapter shows, so a bean built in code for the ward spinner needs
     * only this field.
     */
    public void setNp_ward_name(String np_ward_name) {
        this.np_ward_name = np_ward_name;
    }

    public String getSharkari_gair_sharkari_flag_host() {
        return sharkari_gair_sharkari_flag_host;
    }

    public String getSharkari_gair_sharkari_shankhya() {
        return sharkari_gair_sharkari_shankhya;
    }

    public String getSharkari_karyalay_flag_host() {
        return sharkari_karyalay_flag_host;
    }

    public String getSharkari_karyalay_shankhaya() {
        return sharkari_karyalay_shankhaya;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal_house() {
        return total_house;
    }

    public String getType() {
        return type;
    }

    public String getVadijak_audhogic_flag_host() {
        return vadijak_audhogic_flag_host;
    }

    public String getVadijak_audhogic_shankhya() {
        return vadijak_audhogic_shankhya;
    }
}
