/*
 * Web service that lists the transliterator ids a client can choose: the built-in ICU ids followed
 * by any custom dictionary ids.
 */
package com.g1.component.datasight.transliterator;

import com.g1.dcg.component.ComponentException;
import com.g1.dcg.manager.Manager;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebService;

@Manager
@WebService(serviceName = "TransliteratorService")
public class TransliteratorService {

    @WebMethod
    public List<String> getList() throws ComponentException {
    	List<String> result = TransliteratorConstant.BUILT_IN_TRANSLITERATORS;
    	result.addAll(TransliteratorConstant.CUSTOM_TRANSLITERATORS);
        return result;
    }
}
