/* The backend replacement: delivery addresses and the address of an order. */
package backend;

import com.evlalin.client.RequestEnum;
import com.norvolix.hello.dto.app.UserAddressAppDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

class AddressApi {

	/** Each city's code and its province's and its own name, from the app's own area tree. */
	static final Map<Integer, String> AREAS = areas();

	static void register(Backend backend) {
		backend.on(RequestEnum.GetAddress, call -> {
			Store.User user = call.user();
			List<UserAddressAppDto> list = new ArrayList<UserAddressAppDto>();
			for (Store.Address address : call.store.addresses.values()) {
				if (address.user == user) {
					// The default address comes first: the order screen takes the first one.
					list.add(address.isDefault ? 0 : list.size(), dto(address));
				}
			}
			return list;
		});
		backend.on(RequestEnum.AddAddress, call -> {
			Store.Address address = new Store.Address();
			address.user = call.user();
			fill(call, address);
			address.id = call.store.nextId();
			call.store.addresses.put(address.id, address);
			return address.id;
		});
		backend.on(RequestEnum.ModifyAddress, call -> {
			Store.Address address = own(call, "id");
			fill(call, address);
			return address.id;
		});
		backend.on(RequestEnum.DelAddress, call -> {
			Store.Address address = own(call, "id");
			call.store.addresses.remove(address.id);
			return address.id;
		});
		backend.on(RequestEnum.SetAddress, call -> {
			Store.Order order = call.store.orders.get(call.intParam("orderId", 0));
			if (order == null || order.user != call.user()) {
				throw new Refusal("订单不存在");
			}
			order.addressId = own(call, "addressId").id;
			return order.id;
		});
	}

	/** The caller's address whose id the param holds. */
	private static Store.Address own(Call call, String param) throws Refusal {
		Store.Address address = call.store.addresses.get(call.intParam(param, 0));
		if (address == null || address.user != call.user()) {
			throw new Refusal("地址不存在");
		}
		return address;
	}

	private static void fill(Call call, Store.Address address) throws Refusal {
		int areaId = call.intParam("areaId", 0);
		if (!AREAS.containsKey(areaId)) {
			throw new Refusal("请选择所在地区");
		}
		address.areaId = areaId;
		address.address = call.need("address");
		address.name = call.param("name");
		address.contact = call.param("contact");
		address.telphone = call.param("telphone");
		boolean isDefault = "true".equals(call.param("default"));
		if (isDefault) {
			for (Store.Address other : call.store.addresses.values()) {
				if (other.user == address.user) {
					other.isDefault = false;
				}
			}
		}
		address.isDefault = isDefault;
	}

	private static UserAddressAppDto dto(Store.Address address) {
		UserAddressAppDto dto = new UserAddressAppDto();
		dto.setId(address.id);
		dto.setContact(address.contact);
		dto.setTelphone(address.telphone);
		dto.setAreaId(address.areaId);
		dto.setAreaStr(AREAS.get(address.areaId));
		dto.setAddress(address.address);
		dto.setUserImg(MeApi.logo(address.user));
		dto.setDefualt(address.isDefault);
		return dto;
	}

	private static Map<Integer, String> areas() {
		Map<Integer, String> areas = new HashMap<Integer, String>();
		try {
			JsonNode tree = new ObjectMapper().readTree(AddressApi.class.getResourceAsStream("cities.json"));
			for (JsonNode province : tree.get("children")) {
				for (JsonNode city : province.get("children")) {
					areas.put(city.get("id").getIntValue(), province.get("name").getTextValue() + city.get("name").getTextValue());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return areas;
	}
}
