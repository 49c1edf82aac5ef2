/*
 * Reads a paged order answer with Jackson 1 into AppMessageDto of Paginable of OrderAppDto,
 * building the nested generic type from the type factory.
 */
package com.norvolix.hello.dto.app;

import static org.junit.Assert.assertEquals;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.junit.Test;

/** Reads a paged answer the way the order list reads it. */
public class AppMessageDtoTest {

	@Test
	public void readsPagedAnswerAsTheScreensDo() throws Exception {
		String json = "{\"status\":\"SUCCESS\",\"msg\":\"ok\",\"extra\":1,\"data\":{\"pageNo\":2,\"totalPage\":3,"
				+ "\"list\":[{\"id\":7,\"orderNum\":\"N7\",\"month\":6,\"verifyStatus\":\"1\",\"unknown\":true}]}}";
		ObjectMapper objectMapper = new ObjectMapper();
		// With this feature off, the extra top-level field and the unknown field inside the order
		// are skipped instead of failing the read.
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// The type is built inside out, page type first. A class literal cannot carry type
		// arguments, and without them the list items would not be read as OrderAppDto.
		JavaType page = objectMapper.getTypeFactory().constructParametricType(Paginable.class, OrderAppDto.class);
		JavaType type = objectMapper.getTypeFactory().constructParametricType(AppMessageDto.class, page);
		AppMessageDto<Paginable<OrderAppDto>> dto = objectMapper.readValue(json, type);

		assertEquals(AppResponseStatus.SUCCESS, dto.getStatus());
		assertEquals(2, dto.getData().getPageNo());
		assertEquals(3, dto.getData().getTotalPage());
		OrderAppDto order = dto.getData().getList().get(0);
		assertEquals("N7", order.getOrderNum());
		assertEquals(6, order.getMonth());
		// The one-character string "1" is read into the char field.
		assertEquals('1', order.getVerifyStatus());
	}
}
