/*
 * Declares one POST per server call for Retrofit to implement, as
 * ApiClient.getClient().create(ApiInterface.class) does; each method only builds a Call, which
 * sends nothing until it is executed or enqueued. Calls whose answer is a list expect a JSON
 * array, the others a single JSON object.
 */
package in.india.rest;

import in.india.request_model.LoginRequestBean;
import in.india.response_model.UserBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The server's calls. Each one posts a LoginRequestBean as JSON.
 */
public interface ApiInterface {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path, which ends
     * in a slash; a leading slash would drop that path.
     */
    @POST("login")
    Call<UserBean> login(@Body LoginRequestBean requestBean);

    @POST("get_gram_panchayat_list")
    Call<List<UserBean>> get_gram_panchayat_list(@Body LoginRequestBean requestBean);

    @POST("add_flag_record")
    Call<UserBean> add_flag_record(@Body LoginRequestBean requestBean);

    @POST("get_gp_count_added_list")
    Call<List<UserBean>> get_gp_count_added_list(@Body LoginRequestBean requestBean);

    @POST("edit_gram_count")
    Call<UserBean> edit_gram_count(@Body LoginRequestBean requestBean);

    @POST("frezz_flag_count")
    Call<UserBean> frezz_flag_count(@Body LoginRequestBean requestBean);

    @POST("un_frezz_flag_count")
    Call<UserBean> un_frezz_flag_count(@Body LoginRequestBean requestBean);

    @POST("gp_block_save_frezz_flag_count")
    Call<UserBean> gp_block_save_frezz_flag_count(@Body LoginRequestBean requestBean);

    @POST("get_ward_list")
    Call<List<UserBean>> get_ward_list(@Body LoginRequestBean requestBean);

    @POST("add_ward_flag_record")
    Call<UserBean> add_ward_flag_record(@Body LoginRequestBean requestBean);

    @POST("get_ward_count_added_list")
    Call<List<UserBean>> get_ward_count_added_list(@Body LoginRequestBean requestBean);

    @POST("edit_ward_flag_count")
    Call<UserBean> edit_ward_flag_count(@Body LoginRequestBean requestBean);

    @POST("ward_np_save_frezz_flag_count")
    Call<UserBean> ward_np_save_frezz_flag_count(@Body LoginRequestBean requestBean);
}
