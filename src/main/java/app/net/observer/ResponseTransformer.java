package app.net.observer;

import com.quaralia.core.rxjava.bean.BaseData;

import app.net.exception.ApiException;
import e.a.i_2;
import e.a.l_2;
import e.a.m_2;
import e.a.v.e_2;

public abstract class ResponseTransformer<IN, OUT> implements m_2<BaseData<IN>, OUT> {

    @Override
    public l_2<OUT> a(i_2<BaseData<IN>> upstream) {
        return transformResponse(upstream);
    }

    public l_2<OUT> transformResponse(i_2<BaseData<IN>> upstream) {
        return upstream.G(new e_2<BaseData<IN>, IN>() {
            @Override
            public IN a(BaseData<IN> inBaseData) throws Exception {
                if(inBaseData.getStatus()==null){
                    throw new ApiException(200, "服务器响应数据格式错误或者数据解析失败",null);
                }
                int errorCode=inBaseData.getStatus().getCode();
                if(errorCode !=1 && errorCode!=200){
                    throw new ApiException(inBaseData.getStatus().getCode(),inBaseData.getStatus().getText(),inBaseData.toJsonObject());
                }
                IN custom = inBaseData.getCustom();
                return custom;
            }

        }).G(new e_2<IN, OUT>() {
            @Override
            public OUT a(IN in) throws Exception {
                return convert(in);
            }
        }).R(e.a.z.a_2.b()).H(e.a.s.b.a_2.a());
    }

    /**
     * 需要子类去进行转换为Out
     */
    public abstract OUT convert(IN in)throws Exception;
}
